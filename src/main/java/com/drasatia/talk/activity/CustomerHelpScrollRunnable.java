/*
 * Reloads the customer-help chat adapter and then scrolls the list to its last row.
 */
package com.drasatia.talk.activity;

class CustomerHelpScrollRunnable implements Runnable {

    final CustomerHelpActivity activity;

    CustomerHelpScrollRunnable(CustomerHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.chatAdapter.refresh();
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }

}
