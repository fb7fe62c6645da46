/*
 * Serializable filter contract that supplies a DBFlow OperatorGroup for query conditions, plus an
 * order-by clause, a version and a default filter.
 */
package com.jalrino.hit_lib.model;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;

import java.io.Serializable;

public interface IFilter extends Serializable {
    OperatorGroup getFilterClause();

    String getOrderByClause();

    int getVersion();

    IFilter getDefaultFilter();

    boolean equals(IFilter otherIFilter);
}
