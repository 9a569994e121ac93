/*
 * A Button whose background and text colour change on touch: a touch listener calls applyState,
 * which swaps between the stored pressed and normal settings on ACTION_DOWN and ACTION_UP. Each
 * colour can be given as an int or a hex string, with the int winning when non-zero, and a
 * background image resource overrides either. In fillet mode colours are written into one shared
 * GradientDrawable. That drawable becomes the visible background only after setFillet(true), so
 * setShape should come before that call.
 */
package com.quicksdk.apiadapter.undefined.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class StateButton extends Button {
    /**
     * Field initialisers run before this body, so fillet is still false here and construction
     * always takes the plain transparent background branch.
     */
    private StateButton(Context context) {
		super(context, null, 0);
        if(this.fillet){
            if(backgroundDrawable == null){
                backgroundDrawable = new GradientDrawable();
            }
            backgroundDrawable.setColor(Color.TRANSPARENT);
        }else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setGravity(Gravity.CENTER);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, final MotionEvent motionEvent) {
                // Returning false passes every touch event on to the view's own handling, so a
                // click listener still fires.
                applyState(motionEvent.getAction());
                return false;
            }
        });

	}

    private StateButton(Context context, byte unused) {
        this(context);
    }

    /**
     * The only public constructor; the char and byte parameters only pick the overload and chain
     * down to the Context constructor.
     */
    public StateButton(Context context, char unused) {
        this(context, (byte) 0);
    }

    private void init() {
        if(this.fillet){
            if(backgroundDrawable == null){
                backgroundDrawable = new GradientDrawable();
            }
            backgroundDrawable.setColor(Color.TRANSPARENT);
        }else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setGravity(Gravity.CENTER);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, final MotionEvent motionEvent) {
                applyState(motionEvent.getAction());
                return false;
            }
        });
    }

    /**
     * For each colour the int form is used when non-zero and the hex form otherwise; 0 and the
     * empty string both mean unset, so fully transparent black cannot be chosen as an int colour.
     */
    String normalColorHex = "";
    int normalColor = 0;

    String pressedColorHex = "";
    int pressedColor = 0;
    
    int normalBackgroundRes = 0;
    int pressedBackgroundRes = 0;

    String normalTextColorHex = "";
    int normalTextColor = 0;

	String pressedTextColorHex = "";
	int pressedTextColor = 0;

    /**
     * Only ACTION_DOWN and ACTION_UP change the look; other actions such as ACTION_MOVE leave it
     * as it is. Hex strings go through Color.parseColor, which throws IllegalArgumentException on
     * a malformed value at touch time.
     */
    private void applyState(int action){
        Log.d("quicksdk button","state:"+action);
        if(action == MotionEvent.ACTION_DOWN){
			if( pressedColor != 0){
				if(this.fillet){
					if(backgroundDrawable == null){
						backgroundDrawable = new GradientDrawable();
					}
					backgroundDrawable.setColor(pressedColor);
				}else {
					setBackgroundColor(pressedColor);
				}
			}else if(!this.pressedColorHex.equals("")){
				if(this.fillet){
					if(backgroundDrawable == null){
						backgroundDrawable = new GradientDrawable();
					}
					backgroundDrawable.setColor(Color.parseColor(pressedColorHex));
				}else {
					setBackgroundColor(Color.parseColor(pressedColorHex));
				}
			}

			if(pressedTextColor != 0){
				setTextColor(pressedTextColor);
			}else if( !pressedTextColorHex.equals("") ){
				setTextColor(Color.parseColor(pressedTextColorHex));
			}
			// The pressed image is set after the colour, so when both are configured the image
			// replaces the colour as the background.
			if(pressedBackgroundRes != 0){
                this.setBackgroundResource(pressedBackgroundRes);
            }
        }
        if(action == MotionEvent.ACTION_UP){
            // With no normal colour in either form the background goes back to transparent, and
            // with no normal text colour the text goes back to black rather than to its earlier
            // colour.
            if(  normalColor == 0 && normalColorHex.equals("")  ){

				if(this.fillet){
					if(backgroundDrawable == null){
						backgroundDrawable = new GradientDrawable();
					}
					backgroundDrawable.setColor(Color.TRANSPARENT);
				}else {
					setBackgroundColor(Color.TRANSPARENT);
				}
            }else{
				if(normalColor != 0){
					if(this.fillet){
						if(backgroundDrawable == null){
							backgroundDrawable = new GradientDrawable();
						}
						backgroundDrawable.setColor(normalColor);
					}else {
						setBackgroundColor(normalColor);
					}
				}else{
					if(this.fillet){
						if(backgroundDrawable == null){
							backgroundDrawable = new GradientDrawable();
						}
						backgroundDrawable.setColor(Color.parseColor(normalColorHex));
					}else {
						setBackgroundColor(Color.parseColor(normalColorHex));
					}
				}
            }

			if(   normalTextColor ==0 && normalTextColorHex.equals("") ){
				setTextColor(Color.BLACK);
			}else{
				if(normalTextColor != 0){
					setTextColor(normalTextColor);
				}else{
					setTextColor(Color.parseColor(normalTextColorHex));
				}
			}

            // In rounded mode the drawable is the background again once a pressed image has
            // replaced it.
            if(this.fillet && pressedBackgroundRes != 0){
                setBackgroundDrawable(backgroundDrawable);
            }

            // Applied last, the normal image wins over any colour restored above.
            if(normalBackgroundRes != 0){
                this.setBackgroundResource(normalBackgroundRes);
            }
        }
    }


	/**
	 * An empty string clears to transparent; any other value is parsed at once, so a malformed hex
	 * string throws here.
	 */
	public void setBackColorHex(String backColor){
        normalColorHex = backColor;
        if( backColor.equals("") ) {

			if(this.fillet){
				if(backgroundDrawable == null){
					backgroundDrawable = new GradientDrawable();
				}
				backgroundDrawable.setColor(Color.TRANSPARENT);
			}else {
				setBackgroundColor(Color.TRANSPARENT);
			}
        }else{
			if(this.fillet){
				if(backgroundDrawable == null){
					backgroundDrawable = new GradientDrawable();
				}
				backgroundDrawable.setColor(Color.parseColor(backColor));
			}else {
				setBackgroundColor(Color.parseColor(backColor));
			}
        }
	}


    /**
     * Zero is treated as transparent, matching applyState's reading of 0 as unset.
     */
    public void setBackColor(int backColor) {
		normalColor = backColor;
        if(normalColor == 0){
			if(this.fillet){
				if(backgroundDrawable == null){
					backgroundDrawable = new GradientDrawable();
				}
				backgroundDrawable.setColor(Color.TRANSPARENT);
			}else {
				setBackgroundColor(Color.TRANSPARENT);
			}
        }else {
			if(this.fillet){
				if(backgroundDrawable == null){
					backgroundDrawable = new GradientDrawable();
				}
				backgroundDrawable.setColor(backColor);
			}else {
				setBackgroundColor(backColor);
			}
        }
    }

	/**
	 * Pressed settings are only stored; they take effect on the next ACTION_DOWN.
	 */
	public void setPressedBackColor(int backColorSelected) {
	    pressedColor = backColorSelected;
	}
	
	public void setPressedBackColorHex(String backColorSelected){
		pressedColorHex = backColorSelected;
	}

	/**
	 * Zero records no image and leaves the current background in place.
	 */
	public void setBackgroundImage(int backgroundImage) {
        normalBackgroundRes = backgroundImage;
	    if(backgroundImage != 0){
            setBackgroundResource(backgroundImage);
        }

	}

	public void setPressedBackgroundImage(int backgroundImageSelected) {
	    pressedBackgroundRes = backgroundImageSelected;
	}

    private float cornerRadius = 8.0f;
    /**
     * Passed to GradientDrawable.setShape only inside setFillet(true); the default 0 is
     * GradientDrawable.RECTANGLE.
     */
    private int shape = 0;
    Boolean fillet = false;
	/**
	 * Created lazily by whichever setter first needs it; in fillet mode every colour change
	 * mutates this same object.
	 */
	GradientDrawable backgroundDrawable;
    public void setCornerRadius(float radius) {
		// The radius is kept for setFillet(true) too, which makes the drawable the background.
		cornerRadius = radius;
		if( backgroundDrawable == null ){
			backgroundDrawable = new GradientDrawable();
		}
        backgroundDrawable.setCornerRadius(radius);
	}

	/**
	 * Parses and applies at once, so the text colour changes now as well as after each release.
	 */
	public void setNormalTextColorHex(String textColor){
        normalTextColorHex = textColor;
        setTextColor(Color.parseColor(textColor));
    }

    public void setNormalTextColor(int textColor) {
        normalTextColor = textColor;
		setTextColor(textColor);
	}

	public void setPressedTextColorHex(String textColor){
	    pressedTextColorHex = textColor;
	}
	public void setPressedTextColor(int textColor){
	    pressedTextColor = textColor;
	}

	public void setShape(int shape) {
	    this.shape = shape;
	}

	/**
	 * Turning fillet on applies the stored shape and radius and installs the drawable as the
	 * background. Turning it off only changes the flag and leaves the current background until a
	 * later call replaces it.
	 */
	public void setFillet(Boolean fillet) {
	    this.fillet = fillet;

		if (fillet) {
			if(backgroundDrawable == null){
			    backgroundDrawable = new GradientDrawable();
		    }
			backgroundDrawable.setShape(shape);
			backgroundDrawable.setCornerRadius(cornerRadius);
			setBackgroundDrawable(backgroundDrawable);

		}
		
	}
}
