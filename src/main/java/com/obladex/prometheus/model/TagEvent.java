package com.obladex.prometheus.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A tag event read from the device during a sync; its table is created with the others.
 */
@DatabaseTable(tableName = "tag_event")
public class TagEvent extends Requestable {
}
