// Stand-in for SmartRefreshLayout 1.0.4's RefreshLayout, written for this project: the type the listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
