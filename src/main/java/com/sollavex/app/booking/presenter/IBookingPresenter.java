/*
 * Booking screen presenter type; it adds no methods of its own.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;

public interface IBookingPresenter
        extends IYCFBusinessPresenterBase {
}
