package com.midadex.ruleengine.hash;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Partitions is a collection of partitions.
 */
public class Partitions {
    /**
     * The TreeMap keeps partition ids ordered, which makes lastKey the highest id.
     */
    private final SortedMap<Integer, Partition> partitions;

    /**
     * Constructor.
     */
    Partitions() {
        partitions = new TreeMap<Integer, Partition>();
    }
    /**
     * Copy Constructor.
     *
     * @param originalPartitions  the original partitions to copy
     */
    Partitions(Partitions originalPartitions) {
        partitions = new TreeMap<Integer, Partition>();
        mergePartitions(originalPartitions);
    }

    /**
     * Returns existing partition for provided partition id, or creates and adds new one
     *
     * @param partitionId  The id of a partition.
     * @return the partition
     */
    Partition getOrCreatePartition(int partitionId) {
        // Negative ids are rejected. Clause counts can never be negative.
        if (partitionId < 0){
            throw new IllegalArgumentException("partitionId must be greater than or equals to zero.");
        }
        Partition partition = partitions.get(partitionId);
        if (partition != null) {
            return partition;
        }
        partition = new Partition();
        partitions.put(partitionId, partition);
        return partition;
    }

    /**
     * Returns partition or null when no partition found for provided partition id
     *
     * @param partitionId  The id of a partition.
     * @return the partition
     */
    Partition getPartition(int partitionId) {
        return partitions.get(partitionId);
    }

    public void clear() {
        partitions.clear();
    }

    public void mergePartitions(Partitions newPartitions){
        for (int id : newPartitions.partitions.keySet()){
            getOrCreatePartition(id).addToPartition(newPartitions.getPartition(id));
        }
    }

    public int getHighestPartitionId() {
        // An empty index reports 0, so audit mode still tries partition 0.
        return partitions.isEmpty() ? 0 : partitions.lastKey();
    }
}
