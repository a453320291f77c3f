/*
 * One adapter row: its column texts in order, one string per column.
 */
package com.zalrilia.healthmonitor;

public class multi_column_list_item {
    public String[] ColumnTexts;

    public multi_column_list_item(String... columnTexts) {
        this.ColumnTexts = columnTexts;

    }

}
