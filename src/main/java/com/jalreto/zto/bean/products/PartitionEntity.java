/*
 * Partition record: schema id, zone number, name, and domestic-or-international flag isI18n.
 */
package com.jalreto.zto.bean.products;

public class PartitionEntity {

	public long schemaId;
	public long zoneNo;
	public String addressName;
	public int isI18n;//0,是大陆分区 1，是国际分区
}
