/*
 * Plain view lifecycle stage constants, with Unknown declared first as ordinal 0.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum ViewStatus {
    Unknown,
    DidLoad,
    WillAppear,
    WillDisappear;
}
