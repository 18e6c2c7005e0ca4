package com.fendavel.irisco.homeautomation.data_unused;

/**
 * A section of an HAPartition. Only its type is used: nothing creates one or reads its members.
 */
public class HASection {
}
