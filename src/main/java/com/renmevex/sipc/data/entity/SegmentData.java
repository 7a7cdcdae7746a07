package com.renmevex.sipc.data.entity;

/**
 * One segment of an upgrade package. It is built by the native package parser.
 */
public class SegmentData {

}
