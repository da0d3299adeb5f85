/*
 * Stand-in for the Mob SDK (com.mob, not served by any registry): the marker interface that keeps
 * members of the implementing class from being obfuscated. Nothing to do here.
 */
package com.mob.tools.proguard;

public interface ProtectedMemberKeeper {
}
