/*
 * An empty class with no fields, methods or explicit constructor.
 */
package com.sollavex.app.entity;

public class SearchFilterInfo_v42 {

}
