/*
 * Spring Boot tests that persist five people before each test and check the query builder, every
 * search operator and paged projections against them. The class is transactional, so each test's
 * rows are rolled back and the next test starts from the same five. Results are compared by sorted
 * names, so assertions do not depend on row order.
 */
package dev.nordaza.dataquerying.testapp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import dev.nordaza.dataquerying.api.Projection;
import dev.nordaza.dataquerying.api.ProjectionFactory;
import dev.nordaza.dataquerying.api.Query;
import dev.nordaza.dataquerying.api.SearchOperator;
import dev.nordaza.dataquerying.api.exceptions.SpecificationBuilderException;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.criteria.JoinType;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.Transactional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@SpringBootTest
@Transactional
class DataQueryingTest {

    @Autowired
    private PersonRepository repository;

    @Autowired
    private ProjectionFactory projectionFactory;

    @BeforeEach
    void persistPeople() {
        // Ages 25, 35, 45, 30 and none; Ann, Dan and Zoe have purchases while Ivan and Bob have
        // none, and these rows drive the join tests.
        repository.saveAll(List.of(
                new Person("Ann", 25, List.of(new Purchase(10), new Purchase(50))),
                new Person("Dan", 35, List.of(new Purchase(70), new Purchase(80))),
                new Person("Ivan", 45, List.of()),
                new Person("Zoe", 30, List.of(new Purchase(5))),
                new Person("Bob", null, List.of())
        ));
    }

    private List<String> names(final Query<Person> query) {
        return repository.findAll(query.buildSpecification()).stream().map(Person::getName).sorted().toList();
    }

    private List<String> names(final String field, final SearchOperator operator, final Object value) {
        return names(Query.where(field, operator, value));
    }

    private Query<Person> orderRows() {
        // A LEFT join to purchases with amount above 0 yields one row per purchase: two for Ann,
        // two for Dan, one for Zoe; Ivan and Bob drop out.
        return Query.<Person>where("orders.amount", SearchOperator.GT, 0).join("orders", JoinType.LEFT);
    }

    @Test
    void queryFindsTheMatchingRows() {
        assertThat(names(Query.<Person>where("name", SearchOperator.LIKE, "an")
                .and("age", SearchOperator.GTE, 30))).containsExactly("Dan", "Ivan");
    }

    @Test
    void eachOperatorFilters() {
        assertThat(names(Query.where("name", "Ann"))).containsExactly("Ann");
        // NOT_EQ 25 also leaves out Bob, because a null age fails any SQL comparison.
        assertThat(names("age", SearchOperator.NOT_EQ, 25)).containsExactly("Dan", "Ivan", "Zoe");
        assertThat(names("age", SearchOperator.GT, 30)).containsExactly("Dan", "Ivan");
        assertThat(names("age", SearchOperator.GTE, 30)).containsExactly("Dan", "Ivan", "Zoe");
        assertThat(names("age", SearchOperator.LT, 30)).containsExactly("Ann");
        assertThat(names("age", SearchOperator.LTE, 30)).containsExactly("Ann", "Zoe");
        assertThat(names("name", SearchOperator.NOT_LIKE, "o")).containsExactly("Ann", "Dan", "Ivan");
        // BETWEEN includes both bounds: ages 25, 30 and 35 match.
        assertThat(names("age", SearchOperator.BETWEEN, List.of(25, 35))).containsExactly("Ann", "Dan", "Zoe");
        assertThat(names("name", SearchOperator.IN, new String[] {"Bob", "Zoe"})).containsExactly("Bob", "Zoe");
    }

    @Test
    void nullValuesAndAttributes() {
        assertThat(names("age", SearchOperator.EQ, null)).containsExactly("Bob");
        assertThat(names("age", SearchOperator.NOT_EQ, null)).hasSize(4);
        // The GT filter with a null value and the condition with a null attribute restrict nothing
        // here, so all five people return.
        assertThat(names(Query.<Person>where("age", SearchOperator.GT, null).and(null, "Ann"))).hasSize(5);
    }

    @Test
    void conditionsGroupLeftToRightAndByQuery() {
        // Left to right: (Ann and age above 30) is false, so only the OR with Zoe matches.
        assertThat(names(Query.<Person>where("name", "Ann").and("age", SearchOperator.GT, 30).or("name", "Zoe")))
                .containsExactly("Zoe");
        // The nested query groups as (Dan or Zoe); Zoe is exactly 30, so only Dan passes age above
        // 30.
        assertThat(names(Query.<Person>where("age", SearchOperator.GT, 30)
                .and(Query.<Person>where("name", "Dan").or("name", "Zoe")))).containsExactly("Dan");
    }

    @Test
    void dottedPathsGoThroughTheJoinOfTheQuery() {
        final Query<Person> query = Query.<Person>where("orders.amount", SearchOperator.GT, 40).or("name", "Ivan");
        assertThat(names(query)).containsExactly("Ann", "Dan", "Ivan");
        // join changes the same query; with an INNER join the path uses it, so Ivan, who has no
        // purchases, drops out even though the name branch matches him.
        assertThat(names(query.join("orders", JoinType.INNER))).containsExactly("Ann", "Dan");
    }

    @Test
    void valuesOfTheWrongShapeThrow() {
        // A one-element list gives BETWEEN only one bound, and the message names operator and
        // attribute.
        assertThatThrownBy(() -> names("age", SearchOperator.BETWEEN, List.of(25)))
                .isInstanceOf(SpecificationBuilderException.class).hasMessageContaining("BETWEEN on age");
    }

    @Test
    void projectionPagesAndCountsDistinctRows() {
        final Projection<Person, PersonView> people = projectionFactory.create(Person.class, PersonView.class);
        final PageRequest firstTwo = PageRequest.of(0, 2, Sort.by("name"));
        // Sorted by name, the first two joined rows both belong to Ann, so only Ann comes back
        // without distinct.
        assertThat(people.findAll(orderRows(), firstTwo, false)).extracting(PersonView::getName)
                .containsExactly("Ann");
        assertThat(people.findAll(orderRows(), firstTwo, true)).extracting(PersonView::getName)
                .containsExactly("Ann", "Dan");
        // The two-argument call passes distinct false, yet the query's own distinct() still
        // applies, and the total counts three people with purchases: Ann, Dan and Zoe.
        assertThat(people.findAll(orderRows().distinct(), firstTwo).getTotalElements()).isEqualTo(3);
    }

    @SpringBootApplication
    @EnableJpaRepositories(considerNestedRepositories = true)
    static class App {
    }

    @Entity
    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    static class Person {
        @Id
        private String name;
        private Integer age;
        @OneToMany(cascade = CascadeType.ALL)
        @JoinColumn(name = "person_id")
        private List<Purchase> orders;
    }

    @Entity
    @AllArgsConstructor
    @NoArgsConstructor
    static class Purchase {
        /**
         * A purchase's amount is its id, so amounts must differ across all people; two purchases
         * of 50 would clash.
         */
        @Id
        private Integer amount;
    }

    interface PersonRepository extends JpaRepository<Person, String>, JpaSpecificationExecutor<Person> {
    }

    /**
     * Interface projection: the proxy answers getName from the Person it wraps.
     */
    interface PersonView {
        String getName();
    }

}
