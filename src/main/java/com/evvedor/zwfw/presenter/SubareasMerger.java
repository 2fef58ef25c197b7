/*
 * Attaches a loaded subarea list to its parent district in place and returns that same object, so
 * the stream keeps a single district instance.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.functions.BiFunction;

import java.util.List;

class SubareasMerger implements BiFunction<District, List<District>, District>
{

    @Override
    public District apply(District parent, List<District> subareas)
    {
        parent.setSubareas(subareas);
        return parent;
    }

    SubareasMerger(SubareaLoader parent) {
        this.parent = parent;
    }

    final SubareaLoader parent;
}
