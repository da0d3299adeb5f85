package mind.yushu.com.mindmap.viewmodel.defer;

/**
 * Base for the view-model interfaces here; each inherits viewDidLoad.
 */
public interface BaseViewVMInterface {
    // view did load
    void viewDidLoad();
}
