// Stand-in for the platform's data set field types.
package kd.bos.algo;

public enum DataType { StringType, LongType }
