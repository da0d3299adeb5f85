/*
 * Forwards template choices to the view delegate, and on load fills the delegate with the template
 * list held by the shared TemplateManager.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import mind.yushu.com.mindmap.main.uidefer.TemplateVMDelegate;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;
import mind.yushu.com.mindmap.viewmodel.core.tools.TemplateManager;
import mind.yushu.com.mindmap.viewmodel.defer.TemplateVMInterface;

public class TemplateVM implements TemplateVMInterface {
    public TemplateVMDelegate delegate;

    @Override
    public void openTemplate(TemplateItemData item) {
        // Unlike viewDidLoad, this has no null check, so a delegate must be set before a template
        // is opened.
        this.delegate.openTemplate(item);
    }

    public void viewDidLoad() {
        TemplateManager.get().loadData();

        if (this.delegate != null) {
            this.delegate.setData(TemplateManager.get().data);
        }

        // Details are loaded only after the list data has been handed to the delegate.
        TemplateManager.get().loadDetailsData();
    }
}
