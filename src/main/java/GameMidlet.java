/*
 * Starts the game: gets the display, loads the shared top-score store, builds the canvas, prepares
 * the menu and in-game music players, loads data and shows the canvas on screen 1. Pause and
 * resume are forwarded to the canvas's hide and show notifications, and destroy stops the music
 * and saves the scores. The command handler checks the name typed on the canvas's name form before
 * the score is recorded, or returns to the menu on cancel.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements CommandListener{

	public Display display;	
	public BikiniCanvas canvas;
	public TopScoreStore prefs;
	
	public boolean nameValid = false;
	
	public GameMidlet (){
		display = Display.getDisplay(this);
		try {
			// If loading fails, prefs stays null, and the catch in destroyApp then absorbs the
			// failing save.
			prefs = TopScoreStore.getInstance(this);
		} catch (Exception e) {}
		canvas = new BikiniCanvas(this);
		canvas.sm.playTrack(0);
		canvas.sm.playTrack(1);
		canvas.load((byte)1);
		
		canvas.screen = 1; 
		display.setCurrent(canvas);
	}
	
	// The host pausing the MIDlet sends the game to the background like a hidden canvas.
	public void pauseApp (){
		canvas.hideNotify();
	}
	public void startApp (){
		canvas.showNotify();
	}
	
	public void destroyApp (boolean unused){
		canvas.sm.stop();
		try{
			prefs.save();
		}catch (Exception e){}
	}
	
	public void commandAction (Command command, Displayable displayable){
		if (displayable == canvas.nameForm){
			if (command == canvas.cmdSubmit){
				// Trimming removes the outer spaces, so the loop below only rejects inner ones,
				// e.g. "Al Bo".
				String text = canvas.nameField.getString().trim();
				boolean hasSpace = false;
				for (int i = 0 ; i < text.length() ;i++){
					if(text.charAt(i)==' '){
						hasSpace=true;
					}
				}
				if (hasSpace){
					Alert alert = new Alert("Alert", "No Space is allowed.", null,	AlertType.CONFIRMATION);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert);
					return;
				}
				if (!(text.equals("")) && text.length() <= 6){
					for (int i = 0 ; i < text.length() ;i++){
						// Each letter sets nameValid, and the first other character clears it and
						// stops the loop, so "Ab1" ends false.
						if ((text.charAt(i)>= 'A' && text.charAt(i)<= 'Z') || (text.charAt(i)>= 'a' && text.charAt(i)<= 'z')){
							nameValid = true;
						}else{
							nameValid = false;
							break;
						}
					}
					if(nameValid){
						canvas.addScore(text);
						canvas.screen = 5;
						canvas.sm.stop();
						display.setCurrent(canvas);
					}else{
						Alert alert = new Alert("Alert", "Only alphabets are allowed.", null, AlertType.CONFIRMATION);					
						alert.setTimeout(Alert.FOREVER);
						display.setCurrent(alert);					
					}				
				}else{
					String message = "Your Name is blank.";
					// Reached for an empty name or one over 6 characters; only the length decides
					// which message is shown.
					if (text.length() > 6) {
						message = "Name should not be more than 6 characters.";
					}				
					Alert alert = new Alert("Alert", message,  null,  AlertType.CONFIRMATION);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert);	
				}			
			}else if (command == canvas.cmdCancel) {			
				canvas.submitVisible = false;
				canvas.won = false;		
				canvas.menuIndex = 0; 
				
				canvas.menuLabels = canvas.menuText[canvas.menuIndex];
				canvas.menuSel[canvas.menuIndex] = 1;
				canvas.screen = 4;
				display.setCurrent(canvas);		
				canvas.sm.stop();
				canvas.repaint();			
			}
		}
	}
}
