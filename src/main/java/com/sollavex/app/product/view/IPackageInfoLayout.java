/*
 * Declares what a package-info screen must be able to do: show a booking calendar from month and
 * day-cell descriptors, list hotel package options, toggle the loading bar, booking dialog and
 * package detail panel, report empty, network-error and timeout states, show messages, and start
 * booking with a chosen package, combo item and time string.
 */
package com.sollavex.app.product.view;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.List;

public abstract interface IPackageInfoLayout
{
  public abstract void addCalendar(List<MonthDescriptor> months, List<List<List<MonthCellDescriptor>>> cells);

  public abstract String getUserSelectedTime();

  public abstract void hideBookingDialog();

  public abstract void hideLoadingBar();

  public abstract void hidePackageItemInfo();

  public abstract void onStartNBookingActivity(PackageInfo packageInfo, ComboItem_V42 comboItem, String selectedTime);

  public abstract void setEmptyData();

  public abstract void setNetworkErrorInfo();

  public abstract void setPackageInfo(List<NewHotelPackageInfo> packageInfoList);

  public abstract void setTimeOutInfo();

  public abstract void showBookingDialog();

  public abstract void showLoadingBar();

  public abstract void showPackageItemInfo();

  public abstract void showToast(String message);
}
