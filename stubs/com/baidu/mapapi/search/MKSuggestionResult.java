// Stand-in for Baidu map search's MKSuggestionResult (not served by any registry): only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
