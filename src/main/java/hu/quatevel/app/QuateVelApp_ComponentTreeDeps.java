/*
 * Empty final marker class with no members or behavior of its own.
 */
package hu.quatevel.app;

public final class QuateVelApp_ComponentTreeDeps {
}
