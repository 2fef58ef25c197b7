/*
 * Declares no fields or methods and carries no data.
 */
package com.evvedor.zwfw.view;

class SearchPlaceholder {
}
