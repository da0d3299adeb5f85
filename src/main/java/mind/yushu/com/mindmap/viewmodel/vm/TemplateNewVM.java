/*
 * Loads template data for the template list, passes it to the delegate if one is set, then loads
 * details data; openTemplate hands the chosen template to the delegate.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import mind.yushu.com.mindmap.main.uidefer.TemplateNewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.core.tools.TemplateManager;
import mind.yushu.com.mindmap.viewmodel.defer.TemplateNewVMInterface;

public class TemplateNewVM implements TemplateNewVMInterface{
    public TemplateNewVMDelegate delegate;

    public void viewDidLoad() {
        TemplateManager.get().loadData();

        if (delegate != null) {
            delegate.setData(TemplateManager.get().data);
        }

        // Runs after setData, so the delegate first receives the data from loadData alone.
        TemplateManager.get().loadDetailsData();
    }

    @Override
    public void openTemplate(TemplateValueData back) {
        delegate.openTemplate(back);
    }
}
