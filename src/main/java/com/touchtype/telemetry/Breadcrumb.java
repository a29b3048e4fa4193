package com.touchtype.telemetry;

import java.io.Serializable;

/**
 * Marks where a request came from; it travels as an Intent extra.
 */
public class Breadcrumb implements Serializable {
}
