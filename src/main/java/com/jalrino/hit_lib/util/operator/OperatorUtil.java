/*
 * Wraps DBFlow comparison calls in serializable objects, each pairing a SQL operator symbol with a
 * method that builds the matching condition from a property and a value. A caller picks an
 * Operator, passes a Property and a value to getClause, and gets back a BaseOperator for a query.
 * getSymbolAsString returns the padded symbol text. Operators holds ready-made Integer instances
 * in static fields and has generic factory methods that build the same operators for any column
 * type.
 */
package com.jalrino.hit_lib.util.operator;

import com.raizlabs.android.dbflow.sql.language.BaseOperator;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.io.Serializable;
import java.util.List;

public class OperatorUtil {

    public enum OperatorSymbol {
        LESS ("<"),
        LESS_EQUALS ("<="),
        EQUALS ("="),
        GREATER_EQUALS (">="),
        GREATER (">"),
        IN ("IN"),
        NOT_IN ("NOT IN"),
        NOT_EQUALS ("!="),
        LIKE ("LIKE");

        private final String symbol;

        OperatorSymbol (String symbol) {
            // Pads the symbol with one space on each side, so LESS_EQUALS holds " <= " and NOT_IN
            // holds " NOT IN ". Text built by joining a column name, this value and an operand
            // therefore needs no extra spaces.
            this.symbol = " " + symbol + " ";
        }

        public String getValue() {return symbol;}
    }

    /**
     * T is the property's column type. V is the value type that getClause accepts: it equals T for
     * the single-value comparisons and is List<T> for IN and NOT IN.
     */
    public static abstract class Operator<T, V> implements Serializable {

        private final OperatorSymbol symbol;

        /**
         * With a private constructor, only classes nested in OperatorUtil can subclass Operator,
         * which here means the anonymous classes in Operators.
         */
        private Operator(OperatorSymbol symbol) {
            this.symbol = symbol;
        }

        public OperatorSymbol getSymbol() {
            return symbol;
        }
        public String getSymbolAsString() {
            return symbol.getValue();
        }

        /**
         * The stored symbol is not read here; each subclass calls the Property method that matches
         * its own symbol.
         */
        public abstract BaseOperator getClause (Property<T> property, V value);
    }

    public static class Operators implements Serializable {
        /**
         * These instances are built once, when Operators is first loaded, and every caller shares
         * them.
         */
        public static Operator<Integer, Integer> LESS_INT = getLessOperator(Integer.class);
        public static Operator<Integer, Integer> LESS_EQUALS_INT = getLessEqualOperator(Integer.class);
        public static Operator<Integer, Integer> EQ_INT = getEqualOperator(Integer.class);
        public static Operator<Integer, Integer> GREATER_EQUALS_INT = getGreaterEqualOperator(Integer.class);
        public static Operator<Integer, Integer> GREATER_INT = getGreaterOperator(Integer.class);
        /**
         * IN_INT and NOT_IN_INT take a List<Integer> as the value, not a single Integer.
         */
        public static Operator<Integer, List<Integer>> IN_INT = getInOperator(Integer.class);
        public static Operator<Integer, List<Integer>> NOT_IN_INT = getNotInOperator(Integer.class);
        /**
         * The value goes to property.like unchanged, so the caller must include any wildcard
         * characters such as % in it.
         */
        public static Operator LIKE = new Operator<String, String> (OperatorSymbol.LIKE) {
            @Override
            public BaseOperator getClause(Property<String> property, String value) {
                return property.like(value);
            }
        };

        public static<U> Operator<U, U> getEqualOperator(Class<U> type) {
            return new Operator<U, U> (OperatorSymbol.EQUALS) {
                @Override
                public BaseOperator getClause(Property<U> property, U value) {
                    return property.eq(value);
                }
            };
        }

        public static<U> Operator<U, U> getLessEqualOperator(Class<U> type) {
            return new Operator<U, U> (OperatorSymbol.LESS_EQUALS) {
                @Override
                public BaseOperator getClause(Property<U> property, U value) {
                    return property.lessThanOrEq(value);
                }
            };
        }

        public static<U> Operator<U, U> getLessOperator(Class<U> type) {
            return new Operator<U, U> (OperatorSymbol.LESS) {
                @Override
                public BaseOperator getClause(Property<U> property, U value) {
                    return property.lessThan(value);
                }
            };
        }

        public static<U> Operator<U, U> getGreaterEqualOperator(Class<U> type) {
            return new Operator<U, U> (OperatorSymbol.GREATER_EQUALS) {
                @Override
                public BaseOperator getClause(Property<U> property, U value) {
                    return property.greaterThanOrEq(value);
                }
            };
        }

        public static<U> Operator<U, U> getGreaterOperator(Class<U> type) {
            return new Operator<U, U> (OperatorSymbol.GREATER) {
                @Override
                public BaseOperator getClause(Property<U> property, U value) {
                    return property.greaterThan(value);
                }
            };
        }

        /**
         * The whole list goes to Property.in, so the clause matches rows whose column equals any
         * element of the list.
         */
        public static<T> Operator<T, List<T>> getInOperator(Class<T> type) {
            return new Operator<T, List<T>> (OperatorSymbol.IN) {
                @Override
                public BaseOperator getClause(Property<T> property, List<T> value) {
                    return property.in(value);
                }
            };
        }

        public static<T> Operator<T, List<T>> getNotInOperator(Class<T> type) {
            return new Operator<T, List<T>> (OperatorSymbol.NOT_IN) {
                @Override
                public BaseOperator getClause(Property<T> property, List<T> value) {
                    return property.notIn(value);
                }
            };
        }

    }
}
