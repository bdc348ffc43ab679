package com.obladex.prometheus.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A milestone of the timeline; its table is created with the others.
 */
@DatabaseTable(tableName = "milestone")
public class Milestone extends Requestable {
}
