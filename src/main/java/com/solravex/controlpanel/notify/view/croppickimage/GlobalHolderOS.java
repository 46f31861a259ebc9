/*
 * Eagerly created process-wide singleton that holds one PickerOSManager; TempOSActivity reads it
 * in onCreate, so it must be set before that activity starts.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

public class GlobalHolderOS {

    private static GlobalHolderOS ourInstance = new GlobalHolderOS();

    public static GlobalHolderOS getInstance() {
        return ourInstance;
    }

    private GlobalHolderOS() {
    }

    // Use for manage PickerManager
    private PickerOSManager pickerOSManager;

    public PickerOSManager getPickerOSManager() {
        return pickerOSManager;
    }

    /**
     * Replaces any earlier manager.
     */
    public void setPickerOSManager(PickerOSManager pickerOSManager) {
        this.pickerOSManager = pickerOSManager;
    }
}
