/*
 * A placeholder panel for empty or failed lists, built from one inflated template with a title,
 * two text lines and two buttons. An integer type chosen through setType fills in the texts, the
 * text colour and which buttons show. The same type is checked again when the second button is
 * tapped. Button taps go to listeners stored in public fields, and a tap with no listener set does
 * nothing.
 */
package ru.talnelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import ru.talnelia.R;

/**
 * Заглушка отсутствия данных
 */

public class EmptyView extends FrameLayout {
  public TextView titleText;
  public TextView contentText;
  public TextView content2Text;
  public Button buttonOne;
  public Button buttonTwo;

  public OnClickListener buttonOneListener;
  public OnClickListener buttonTwoListener;

  /**
   * -1 means no type has been chosen yet, and with it the second button forwards nothing.
   */
  public int type = -1;

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public final void initViews() {
    inflate(getContext(), R.layout.empty_fragment_template, this);

    titleText = findViewById(R.id.tv_empty_fragment_template_title);
    contentText = findViewById(R.id.tv_empty_fragment_template_content);
    content2Text = findViewById(R.id.tv_empty_fragment_template_content2);
    // The second content line and both buttons start hidden, and only setType makes them visible.
    content2Text.setVisibility(GONE);
    buttonOne = findViewById(R.id.btn_one_empty_fragment_template);
    buttonOne.setVisibility(GONE);
    buttonOne.setEnabled(true);
    buttonOne.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (buttonOneListener != null) {
          // The first button forwards on every type, unlike the second.
          buttonOneListener.onClick(buttonOne);
        }
      }
    });
    buttonTwo = findViewById(R.id.btn_two_empty_fragment_template);
    buttonTwo.setVisibility(GONE);
    buttonTwo.setEnabled(true);
    buttonTwo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Вторая кнопка работает только в типах, где она показана
        switch (type) {
          // Cases 0, 5 and 7 match the setType cases that make this button visible; type -1 and
          // any other value drop the tap even when a listener is set.
          case 0:
          case 5:
          case 7:
            if (buttonTwoListener != null) {
              buttonTwoListener.onClick(buttonTwo);
            }
            break;
        }
      }
    });
  }

  public void setOnButtonOneClickListener(OnClickListener listener) {
    this.buttonOneListener = listener;
  }

  public void setOnButtonTwoClickListener(OnClickListener listener) {
    this.buttonTwoListener = listener;
  }

  // Тип задаёт тексты, цвет и видимость кнопок заглушки
  public void setType(int type) {
    this.type = type;

    // Values with no case, such as 3, are stored but change no view. Each case sets only the
    // properties it names, so anything another case changed is kept: after type 4 the title stays
    // hidden, and after type 6 the content line stays hidden and keeps its earlier colour.
    switch (type) {
      case 0:
        titleText.setText(R.string.empty_view_garage_car_title);
        contentText.setText(R.string.empty_view_garage_car_content);
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.main_caption, null));
        // Types 0 and 5 show the second content line without setting its text, so it shows
        // whatever text it already holds.
        content2Text.setVisibility(VISIBLE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_garage_button_search_text);
        buttonTwo.setVisibility(VISIBLE);
        buttonTwo.setText(R.string.empty_view_garage_button_add_text);
        break;
      case 1:
        titleText.setText(R.string.empty_view_results_title);
        contentText.setText(R.string.empty_view_results_content);
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.main_caption, null));
        content2Text.setVisibility(GONE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_results_button);
        buttonTwo.setVisibility(GONE);
        break;
      case 2:
        titleText.setText(R.string.empty_view_results_title);
        contentText.setText(R.string.empty_view_results_content_on_error);
        // Error types 2 and 4 colour the content red; the other cases that set a colour use
        // main_caption.
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        content2Text.setVisibility(GONE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_results_button);
        buttonTwo.setVisibility(GONE);
        break;
      case 4:
        titleText.setVisibility(GONE);
        contentText.setText(R.string.empty_view_photos_results_content_on_error);
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        content2Text.setVisibility(GONE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_results_button);
        buttonTwo.setVisibility(GONE);
        break;
      case 5:
        titleText.setText(R.string.empty_view_garage_driver_title);
        contentText.setText(R.string.empty_view_garage_driver_content);
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.main_caption, null));
        content2Text.setVisibility(VISIBLE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_garage_button_search_text);
        buttonTwo.setVisibility(VISIBLE);
        buttonTwo.setText(R.string.empty_view_garage_button_add_text);
        break;
      case 6:
        // Type 6 changes the title, the first button and the second content line only.
        titleText.setText(R.string.empty_view_results_post_title);
        contentText.setVisibility(GONE);
        content2Text.setVisibility(GONE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_results_button);
        buttonTwo.setVisibility(GONE);
        break;
      case 7:
        titleText.setText(R.string.empty_view_results_title);
        contentText.setText(R.string.empty_view_results_content);
        contentText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.main_caption, null));
        // Type 7 is the only case that sets text for the second content line.
        content2Text.setText(R.string.empty_view_results_inn_help);
        content2Text.setVisibility(VISIBLE);
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setText(R.string.empty_view_results_button);
        buttonTwo.setText(R.string.empty_view_search_by_uin_text);
        buttonTwo.setVisibility(VISIBLE);
        break;
    }
  }
}
