/*
 * Maps a district loaded from the server to its sub-district list, which becomes the result of
 * SubareaListMapper's remote branch.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import java.util.List;

class SubareasExtractor implements io.reactivex.functions.Function<District, List<District>> {
  final SubareaListMapper mapper;

  SubareasExtractor(SubareaListMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public List<District> apply(District district) {
    return district.getSubareas();
  }
}
