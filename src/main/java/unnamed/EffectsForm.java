/*
 * Shows two checkboxes for backlight and vibration and keeps four boolean settings in the
 * EffectsProperties record store. The constructor loads the stored record and copies it into the
 * choice group. Apply reads the checkboxes, writes all four flags back as one four-byte record and
 * closes the form, while Back closes it without saving. The record holds the flags in a fixed
 * order shared by serializeSettings and parseSettings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Graphical component to manage effects settings
 */
public final class EffectsForm extends Form  implements CommandListener {
	public boolean backlightEnabled=false;
	/**
	 * The two reserved flags are only stored and loaded; no checkbox shows them.
	 */
	public boolean reservedFlagOne = false;
	public boolean vibraEnabled=true;
	public boolean reservedFlagTwo = false;
	

	public Command applyCommand=new Command("Apply", Command.OK, 1);
	public Command backCommand=new Command("Back", Command.BACK, 1);
	
	/**
	 * Label order fixes the indices used in readSelection and refreshSelection: 0 is backlight, 1
	 * is vibra.
	 */
	public String[] optionLabels={"Backlight","Vibra"};
	public ChoiceGroup optionGroup=new ChoiceGroup("Global properties", ChoiceGroup.MULTIPLE,optionLabels,null);
	
	private RecordStore settingsStore=null;
	private String settingsStoreName="EffectsProperties";
	 
	public EffectsForm(String title) {
		super(title);
		
		// Loading comes before refreshSelection so the checkboxes show the stored values; with no
		// record, the field defaults are shown.
		loadSettings();
		refreshSelection();
		
		append(optionGroup);
		addCommand(applyCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command cmd, Displayable src) {
		if (cmd==applyCommand) {
			readSelection();
			saveSettings();
		}
        else if (cmd!=backCommand) {
        	return;
        }
		
		ScreenNavigator.popScreen(this);
	}
	
	private void readSelection() {
		// The array length matches the two choices, since getSelectedFlags fills one entry per
		// element.
		boolean[] selection=new boolean[2];
		optionGroup.getSelectedFlags(selection);
		
		backlightEnabled=selection[0];
		vibraEnabled=selection[1];
	}
	
	private void saveSettings() {
        try {
            settingsStore=RecordStore.openRecordStore(settingsStoreName,true);
            
            byte[] propertyData=serializeSettings();    	
        	System.out.println("save"+propertyData.length);
        	
        	// Only one record is kept: the first save adds it, and later saves overwrite record id
        	// 1, the first id a new store hands out.
        	if (settingsStore.getNumRecords()==0) {
            	settingsStore.addRecord(propertyData, 0, propertyData.length);
            }
            else {
            	settingsStore.setRecord(1, propertyData, 0, propertyData.length);
            }
            
            settingsStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {
            LogForm.log(ex.toString());
            ex.printStackTrace();
        }
	}
	
	private void loadSettings() {
        try {
            settingsStore=RecordStore.openRecordStore(settingsStoreName,true);
            // An empty store leaves all four flags at their defaults.
            if (settingsStore.getNumRecords()==0) {
            	settingsStore.closeRecordStore();
            	return;
            }
            
            parseSettings(settingsStore.getRecord(1));
            
            settingsStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {
            LogForm.log(ex.toString());
            ex.printStackTrace();
        }
	}
	
	private void parseSettings(byte[] propertyData) {
    	System.out.println("load"+propertyData.length);
    	
    	ByteArrayInputStream bais=new ByteArrayInputStream(propertyData);
        DataInputStream dis=new DataInputStream(bais);
        
        try {
        	// The read order has to match serializeSettings. A record shorter than four bytes
        	// makes readBoolean throw, leaving earlier flags read and the rest unchanged.
        	backlightEnabled=dis.readBoolean();
        	reservedFlagOne=dis.readBoolean();
        	vibraEnabled=dis.readBoolean();
        	reservedFlagTwo=dis.readBoolean();
        } catch (IOException ex) {
            LogForm.log(ex.toString());
            ex.printStackTrace();
        }
	}
	
	private byte[] serializeSettings() {
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(baos);
    	
    	try {
    		// Each writeBoolean adds one byte, so the record is four bytes long.
    		dos.writeBoolean(backlightEnabled);
    		dos.writeBoolean(reservedFlagOne);
    		dos.writeBoolean(vibraEnabled);
    		dos.writeBoolean(reservedFlagTwo);
    	} catch (IOException ex) {
            LogForm.log(ex.toString());
            ex.printStackTrace();
        }
    	
    	return baos.toByteArray();
	}
	
	private void refreshSelection() {
		optionGroup.setSelectedIndex(0, backlightEnabled);
		optionGroup.setSelectedIndex(1, vibraEnabled);
		
	}
}
