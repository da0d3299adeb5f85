/*
 * Keeps the list of account ids together with the most recent and the primary account, persisted
 * as one string in storage. load rebuilds the in-memory list from that string, and addAccount
 * updates it and writes the whole string back. getUserDBTabPrefix turns this state into a
 * table-name prefix, which is empty for the primary account or when at most one account is known.
 * The stored form is last|primary|a,b,c, with the newest account first.
 */
package mind.yushu.com.mindmap.viewmodel.facade;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;

public class AccountListManager {

    public static final String DBTabPrefix = "mp";
    private static AccountListManager sharedInstance;
    public static synchronized AccountListManager get() {
        if (sharedInstance == null) {
            sharedInstance = new AccountListManager();
        }
        return sharedInstance;
    }

    private String separator = ",";
    private String currentSeparator = "|";
    private List<String> accountList = new ArrayList<>();
    private String primaryAccount = "";
    private String lastAccount = "";

    /**
     * Clears the list but keeps lastAccount and primaryAccount when the stored string is empty or
     * lacks the bar separator.
     */
    public void load() {
        accountList.clear();
        String accountListStr = StorageManager.get().getAccountList();
        if(StringUtils.isEmpty(accountListStr)){
            return;
        }

        String accountsPart = "";
        if(accountListStr.contains(currentSeparator)) {
            // The bar is a regex metacharacter and must be escaped; a string with fewer than three
            // parts leaves accountsPart empty, so no accounts are loaded.
            String[] lastAndPrimaryAccount = accountListStr.split("\\" + currentSeparator);
            if(lastAndPrimaryAccount.length > 2){
                lastAccount = lastAndPrimaryAccount[0];
                primaryAccount = lastAndPrimaryAccount[1];
                accountsPart = lastAndPrimaryAccount[2];
            }
        }

        if(StringUtils.isEmpty(accountsPart)){
            return;
        }

        String[] accounts = accountsPart.split(separator);
        for (String account : accounts) {
            if(!StringUtils.isEmpty(account)){
                accountList.add(account);
            }
        }
    }
    /**
     * Depends on load having filled the list first; otherwise the logged-in id is treated as the
     * first account and may become primary.
     */
    public void checkData(){
        if(MindMe.get().isLogin() && accountList.isEmpty()){
            addAccount(MindMe.get().getUserId());
        }
    }
    public void addAccount(String account) {
        if(StringUtils.isEmpty(account)){
            return;
        }

        // The newest account is recorded as last even when it is already listed; only new ids are
        // inserted, and they go at the front.
        lastAccount = account;

        if (!accountList.contains(account)) {
            accountList.add(0, account);
        }
        // The first account added stays primary, and later additions never replace it.
        if(StringUtils.isEmpty(primaryAccount)){
            primaryAccount = account;
        }

        // For example, with list [u1] and primary u1, adding u2 gives list [u2, u1] and stores
        // u2|u1|u2,u1.
        String accountListStr = lastAccount + currentSeparator + primaryAccount + currentSeparator;
        for (int i = 0; i < accountList.size(); i++) {
            if(i == 0){
                accountListStr += accountList.get(i);
            }else{
                accountListStr += separator + accountList.get(i);
            }
        }
        StorageManager.get().saveAccountList(accountListStr);
    }
    public List<String> getAccountList() {
        return accountList;
    }
    /**
     * With zero or one known account no prefix is used; otherwise the prefix is computed for the
     * last-added account.
     */
    public String getUserDBTabPrefix() {
        if(accountList.size() <= 1){
            return "";
        }else{
            return getUserDBTabPrefix(lastAccount);
        }
    }
    public String getUserDBTabPrefix(String userId) {
        if(accountList.size() <= 1){
            return "";
        }else{
            // The comparison with primary ignores case; for example, with accounts [u2, u1] and
            // primary u1, u2 maps to mpu2 and u1 maps to an empty prefix.
            if(!StringUtils.isEmpty(userId) && !StringUtils.equalsIgnoreCaseNullSafe(userId, primaryAccount)){
                return (DBTabPrefix + userId);
            }else{
                return "";
            }
        }
    }
}
