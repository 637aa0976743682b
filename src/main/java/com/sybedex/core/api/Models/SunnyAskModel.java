package com.sybedex.core.api.Models;

import java.io.Serializable;

/**
 * A question attached to a post being created; it carries no data in this app.
 */
public class SunnyAskModel implements Serializable {
}
