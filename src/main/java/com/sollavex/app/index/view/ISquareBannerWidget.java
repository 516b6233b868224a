/*
 * Declares an empty interface in the index view package, with no members.
 */
package com.sollavex.app.index.view;

public interface ISquareBannerWidget {
}
