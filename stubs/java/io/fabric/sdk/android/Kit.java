// Stand-in for Fabric (crash-report service not available here): a kit that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
