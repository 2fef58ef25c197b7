/*
 * Declares an empty package-private class with no members.
 */
package com.evvedor.zwfw.call;

class EmptyHolder {
}
