package com.melrifen.app.business.search.common;

/**
 * <pre>
 *     desc   : 标记接口，顶部页面实现此接口时不显示搜索粘贴板弹窗
 * </pre>
 */
public interface SearchPageMarker {
}
