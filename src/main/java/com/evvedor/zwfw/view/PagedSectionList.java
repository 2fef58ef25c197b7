/*
 * Groups items by section name in the order each section is first seen, and lays each section over
 * whole pages. As a result, every section starts on a page boundary, and the positions include
 * blank padding. Each page slot refers to its section's SectionPage, which turns a flat position
 * into an item.
 */
package com.evvedor.zwfw.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 分组分页列表 */
public abstract class PagedSectionList<T> {

    private List<T> items;
    private List<SectionPage> pages = new ArrayList<>();

    /**
     * This is always at least 1 after construction, since a size of zero would break the division
     * from position to page.
     */
    int pageSize;

    /**
     * 创建PagedSectionList对象
     * @param items 列表数据
     * @param pageSize 分页大小
     * */
    public PagedSectionList(List<T> items, int pageSize) {
        this.pageSize = pageSize;
        if(this.pageSize <= 0){
            this.pageSize = 1;
        }
        this.setItems(items);
    }

    /** 获取指定位置的数据项 */
    public T getItem(int position){
        // Positions outside 0 to getCount()-1 throw from pages.get, and padding positions return
        // null.
        SectionPage page = pages.get((int)Math.floor(position*1.0/pageSize));
        return (T)page.getItemAt(position);
    }

    /** 获取数据项所属的分组名称 */
    public abstract String getSection(T item);

    public List<T> getItems() {
        return items;
    }

    /** 设置所有数据列表 */
    public void setItems(List<T> items) {
        this.items = items;
        this.pages.clear();
        if(items != null){
            Map<String,List<T>> sections = new HashMap<>();
            List<String> orders = new ArrayList<>();
            //按分组对所有数据项进行分类，取得所有分组列表
            for (T item : items) {
                String section = getSection(item);
                List<T> ps = sections.get(section);
                if (ps == null) {
                    ps = new ArrayList<T>();
                    sections.put(section, ps);
                    orders.add(section);
                }
                ps.add(item);
            }
            //计算每个分组的页数和起始页索引
            for (String section : orders) {
                List<T> ps = sections.get(section);
                // With pageSize 3, a 4-item section takes 2 pages starting at page 0, and a
                // following 2-item section takes 1 page starting at page 2, so getCount() is 9.
                // Position 5 then yields null, and position 6 yields the second section's first
                // item.
                int currentCount = (int)Math.ceil(ps.size()*1.0/pageSize);
                SectionPage sp = new SectionPage(this, this.pages.size(), ps);
                while(currentCount > 0){
                    this.pages.add(sp);
                    currentCount--;
                }
            }
        }
    }

    /** 获取列表总位置数（分页数乘以分页大小） */
    public int getCount(){
        return this.pages.size() * pageSize;
    }

    /** 获取指定位置所属的分组名称 */
    public String getSectionName(int position){
        T item = getItem(position);
        if(item != null){
            return getSection(item);
        }
        return null;
    }

    /** 获取指定位置所属分组的起始位置 */
    public int getSectionStart(int position){
        SectionPage page = pages.get((int)Math.floor(position*1.0/pageSize));
        return page.startIndex * pageSize;
    }
}
