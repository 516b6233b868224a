/*
 * Extends IItemView with callbacks a room item view implements to show, add and remove extension
 * entries and to flag a date conflict.
 */
package com.sollavex.app.booking.view;

import com.sollavex.app.booking.model.ItemExtendInfo;

import java.util.Calendar;

public interface IRoomItemView extends IItemView {

    void onRemoveAllExtensions();

    void onRemoveLastExtension();

    void onShowAddExtension();

    void onHideAddExtension();

    void onSetDateConflict(boolean conflict);

    void onSetDateConflict(Calendar calConflictDate);

    void onShowNewExtension(ItemExtendInfo info);
}
