/*
 * One section's share of a PagedSectionList: its items and the index of its first page.
 */
package com.evvedor.zwfw.view;

import java.util.List;

/** 列表分组分页 */
class SectionPage{

    final PagedSectionList owner;
    int startIndex;
    List items;

    public SectionPage(PagedSectionList owner, int startIndex, List items) {
        this.owner = owner;
        this.startIndex = startIndex;
        this.items = items;
    }

    /**
     * 从当前页获取相应的数据项
     * @param index 无需除以分页大小的整体列表索引编号
     * @return
     *     如果在当前分页中，则获得相应数据项，如果不在当前分页中，则返回null
     * */
    public Object getItemAt(int index){
        // This is the offset from the section's first position; offsets past the item count are
        // page padding and give null.
        int i = (index-this.startIndex*owner.pageSize);
        if(i < items.size()){
            return items.get(i);
        }
        return null;
    }
}
