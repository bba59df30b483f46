package com.elrotix.cia.foursquare.model;

/**
 * An entry of the user's to-do list.
 */
public class Todo {
}
