/*
 * Retrofit interface for the items resource: GET lists items filtered by query parameters, POST
 * creates one from a NewItem body, and PATCH updates the item whose id is in the path with the
 * given Item as body.
 */
package com.jalrino.hit_clock.network.rest.item;

import com.jalrino.hit_clock.model.Item;
import com.jalrino.hit_clock.model.NewItem;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

interface ItemREST {

    /**
     * Retrofit leaves null arguments out of the query, so each filter is optional.
     */
    @GET("/items")
    public List<Item> getItems(@Query("fields") String fields, @Query("staffId") String staffId, @Query("active") Boolean isActive, @Query("trackerno") String filterTrackerno) throws RestException;

    @POST("/items")
    public Item addItem(@Body NewItem itemValue) throws RestException;

    @PATCH("/items/{id}")
    public Item updateItem(@Path("id") String itemId, @Body Item itemUpdate) throws RestException;

}
