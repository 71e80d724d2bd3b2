/*
 * Drives a preferences panel where the user picks a date format and a number format, each from a
 * combo box, and sees a sample of each. onInit fills both lists from PPRInfoFormatPrefs, selects
 * the pattern stored in the option panel's setting and draws the first samples. The two change
 * callbacks redraw the matching sample, and they write the selected pattern back into the same
 * setting only when formatting succeeded. Every method reads the public widget fields, so they
 * must be bound before onInit runs.
 */
package com.lanvebex.PPRNBregistry.admin;

import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATOptionPanel;
import com.lanvebex.catjsystem.CATSession;

import java.util.Calendar;
import java.util.Date;

public class PPRAdmInfoFormatPrefs 
{  
     /**
      * Supplies the setting object through which onInit reads both patterns and the change
      * callbacks write them.
      */
     public CATOptionPanel     _option;      
     public CATComboBox        _cbDate;       
     public CATLabel           _lblDateSample;       
     public CATComboBox        _cbNumber;       
     public CATLabel           _lblNumberSample;  

    public void onInit(CATDialog dialog,
                          CATNotification iSource,
                          java.lang.Object iUserData)
    {
        //--------------------------------------------------------------------
        // Get current session.
        //--------------------------------------------------------------------   
        CATSession session = dialog.getSession();
         
        // Fill Date Format list.
        //--------------------------------------------------------------------
        for (int i=0; i < PPRInfoFormatPrefs.getDateFormatCount(session); ++i) 
        {
            // Entries hold the localized labels for indexes 0 to count-1; later the combo's
            // selection index is passed back as this same index to fetch the tooltip.
            _cbDate.addItem(PPRInfoFormatPrefs.getDateFormatNls(i, session));
        }
        // Select current Date Format.
        String pattern = PPRInfoFormatPrefs.getDateFormatPattern(_option.getSetting());
        // Selection is made by pattern string; when the stored pattern matches no listed entry the
        // index reads -1 and the raw pattern is appended, so a stored custom format still appears
        // in the list.
        _cbDate.setSelection(pattern);     
        // Add current Date Format in list, if needed.
        if (_cbDate.getSelectionIndex() == -1) _cbDate.addItem(pattern);    
        // Runs only after the list and selection are settled, because the sample reads the current
        // selection.
        displayDateSample(session);
        
        // Fill Number Format list.
        //--------------------------------------------------------------------
        for (int i=0; i < PPRInfoFormatPrefs.getNumberFormatCount(session); ++i) 
        {
            _cbNumber.addItem(PPRInfoFormatPrefs.getNumberFormatNls(i, session));
        }
        // Select current Number Format.
        pattern = PPRInfoFormatPrefs.getNumberFormatPattern(_option.getSetting());
        _cbNumber.setSelection(pattern);
        // Add current Number Format in list, if needed.
        if (_cbNumber.getSelectionIndex() == -1) _cbNumber.addItem(pattern);    
        displayNumberSample(session);
    }
    
   
    //-----------------------------------------------------------------------------------------------------
    /**
     * Display an example of formatted date.
     *
     * @param i_session
     * @return true is OK, false is KO.
     */
    //-----------------------------------------------------------------------------------------------------  
    private boolean displayDateSample(CATSession i_session)
    {
        // Starts true and turns false only when formatting throws; callers use it to decide
        // whether to store the pattern.
        boolean ret = true;
        StringBuffer buffer = new StringBuffer("");

        // Display the current nls pattern before formatted date.
        int index = _cbDate.getSelectionIndex();
        // The tooltip prefix is added only for a selected entry; with index -1 the label shows the
        // formatted date alone.
        if (index != -1) buffer.append(PPRInfoFormatPrefs.getDateFormatTooltip(index, i_session) + " ");
        // Display the example of formatted current date.
        Date date = Calendar.getInstance().getTime();
        String pattern = _cbDate.getSelection();
        try
        {
            // Any exception from building or applying the format, such as one from a malformed
            // pattern, lands in the catch, and the label shows DateFormatError text instead of a
            // date.
            buffer.append(PPRInfoFormatPrefs.getDateFormat(pattern).format(date));
        }
        catch(Exception e)
        {
            buffer.append(_cbDate.getNLS("DateFormatError", "DateFormatError"));
            ret = false;
        }
        _lblDateSample.setTitle(buffer.toString());
        
        return ret;
    }
    
    //-----------------------------------------------------------------------------------------------------
    /**
     * Display an example of formatted number.
     *
     * @param i_session
     * @return true is OK, false is KO.
     */
    //-----------------------------------------------------------------------------------------------------   
    private boolean displayNumberSample(CATSession i_session)
    {
        boolean ret = true;
        StringBuffer buffer = new StringBuffer("");

        // Display the current nls pattern before formatted number.
        int index = _cbNumber.getSelectionIndex();
        if (index != -1) buffer.append(PPRInfoFormatPrefs.getNumberFormatTooltip(index, i_session) + " "); 
        // Display the example of formatted current number.
        double number = 1024.5;
        String pattern = _cbNumber.getSelection();
        try
        {
            buffer.append(PPRInfoFormatPrefs.getNumberFormat(pattern).format(number));
        }
        catch(Exception e)
        {
            // The key also serves as its own default text, and false tells the caller not to store
            // this pattern.
            buffer.append(_cbNumber.getNLS("NumberFormatError", "NumberFormatError"));
            ret = false;
        }
        _lblNumberSample.setTitle(buffer.toString());
        
        return ret;
    }

    
    public void onDateFormatChanged(CATDialog    dialog,
                                       CATNotification  iSource,
                                       java.lang.Object        iUserData)
    {

        // The pattern is stored only when the sample formatted without error, so a failing pattern
        // is shown as an error but never saved.
        if(displayDateSample(dialog.getSession()))
        {
            PPRInfoFormatPrefs.setDateFormatPattern(_option.getSetting(), _cbDate.getSelection());
        }
    }  

    public void onNumberFormatChanged(CATDialog    dialog,
                                         CATNotification  iSource,
                                         java.lang.Object        iUserData)
    {
        // Same guard as for dates: a failed number sample leaves the stored number pattern
        // unchanged.
        if(displayNumberSample(dialog.getSession()))
        {
            PPRInfoFormatPrefs.setNumberFormatPattern(_option.getSetting(), _cbNumber.getSelection());
        }
    }     
}
