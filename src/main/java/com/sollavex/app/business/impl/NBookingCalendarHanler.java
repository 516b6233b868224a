/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollavex.app.business.impl;

public class NBookingCalendarHanler {
}
