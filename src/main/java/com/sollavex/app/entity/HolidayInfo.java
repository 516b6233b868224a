/*
 * Declares an empty class with no fields or methods.
 */
package com.sollavex.app.entity;

public class HolidayInfo {

}
