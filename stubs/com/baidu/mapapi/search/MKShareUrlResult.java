// Stand-in for Baidu map search's MKShareUrlResult (not served by any registry): only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
