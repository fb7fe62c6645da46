package com.jalrino.hit_lib.model;

/**
 * Represents an article (Position, LV or hour) in the AUS, LV or STD
 */
public interface IPosition {

    /**
     * Values returned by getPosType identify the kind of row.
     */
    int TYPE_REGULAR = 0;
    int TYPE_TITLE = 1;
    int TYPE_COMMENT = 2;
    int TYPE_INFO = 3;
    int TYPE_OVERHEAD = 4;
    int TYPE_SUBTOTAL = 5;
    int TYPE_GROUP_DESCRIPTION = 6;
    int TYPE_WORK_ITEM_GROUP = 7;

    String getPositionId();

    String getNum();

    Double getQuantity();

    String getUnit();

    Double getPrice();

    Double getAmount();

    String getSpecification();

    String getName();

    Integer getPosType();

    Boolean getActive();

    Integer getTitleGrade();

    String getUnitType();

}
