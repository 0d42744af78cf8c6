/*
 * Gives the P2000 detail screen typed access to twenty-one views: the ad slot, four action
 * buttons, an image, the map, the message and detail texts, the two table rows and the toolbar.
 * inflate builds the layout and hands the root to bind. bind looks up every other child in the
 * alphabetical order of the field names and constructs the binding only when all are found. The
 * first absent id stops bind with a NullPointerException naming it, so any id renamed in the
 * layout breaks the screen as soon as it binds.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import nl.nl112.android.R;

/**
 * Binding for activity_p2000_detail. The root is main_content, so mainContent and getRoot() are
 * the same LinearLayout; every other field is a required child.
 */
public final class ActivityP2000DetailBinding implements ViewBinding {
  /**
   * Private, with the public getRoot as its only reader.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final ImageButton buttonBrowser;

  @NonNull
  public final ImageButton buttonMaps;

  @NonNull
  public final ImageButton buttonShare;

  @NonNull
  public final ImageButton buttonStreetView;

  @NonNull
  public final ImageView icHdi;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView p2000Address;

  @NonNull
  public final TextView p2000Dienst;

  @NonNull
  public final TextView p2000Distance;

  @NonNull
  public final TextView p2000OriginalMessage;

  @NonNull
  public final TextView p2000Prio;

  @NonNull
  public final TextView p2000StrippedMessage;

  @NonNull
  public final TextView p2000Time;

  @NonNull
  public final TableRow tableRowCapcodes;

  @NonNull
  public final TableRow tableRowVoertuigen;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDetailCapcodes;

  @NonNull
  public final TextView txtDetailVoertuigen;

  @NonNull
  public final TextView warningNoStreet;

  /**
   * Private, so only bind builds the binding, and only after every one of its twenty lookups
   * returned a view.
   */
  private ActivityP2000DetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull ImageButton buttonBrowser,
      @NonNull ImageButton buttonMaps, @NonNull ImageButton buttonShare,
      @NonNull ImageButton buttonStreetView, @NonNull ImageView icHdi,
      @NonNull LinearLayout mainContent, @NonNull MapView mapView, @NonNull TextView p2000Address,
      @NonNull TextView p2000Dienst, @NonNull TextView p2000Distance,
      @NonNull TextView p2000OriginalMessage, @NonNull TextView p2000Prio,
      @NonNull TextView p2000StrippedMessage, @NonNull TextView p2000Time,
      @NonNull TableRow tableRowCapcodes, @NonNull TableRow tableRowVoertuigen,
      @NonNull Toolbar toolbar, @NonNull TextView txtDetailCapcodes,
      @NonNull TextView txtDetailVoertuigen, @NonNull TextView warningNoStreet) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.buttonBrowser = buttonBrowser;
    this.buttonMaps = buttonMaps;
    this.buttonShare = buttonShare;
    this.buttonStreetView = buttonStreetView;
    this.icHdi = icHdi;
    this.mainContent = mainContent;
    this.mapView = mapView;
    this.p2000Address = p2000Address;
    this.p2000Dienst = p2000Dienst;
    this.p2000Distance = p2000Distance;
    this.p2000OriginalMessage = p2000OriginalMessage;
    this.p2000Prio = p2000Prio;
    this.p2000StrippedMessage = p2000StrippedMessage;
    this.p2000Time = p2000Time;
    this.tableRowCapcodes = tableRowCapcodes;
    this.tableRowVoertuigen = tableRowVoertuigen;
    this.toolbar = toolbar;
    this.txtDetailCapcodes = txtDetailCapcodes;
    this.txtDetailVoertuigen = txtDetailVoertuigen;
    this.warningNoStreet = warningNoStreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityP2000DetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the root gets no parent layout params and the
    // caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityP2000DetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params; attaching is left to
    // the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_p2000_detail, parent, false);
    // The root is added before bind checks its children, so with attach true a failed bind still
    // leaves the root inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityP2000DetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.adViewPlaceholder;
      // findChildViewById searches only below the root and returns null when the root is not a
      // ViewGroup, so in that case bind stops at this first id.
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.buttonBrowser;
      ImageButton buttonBrowser = ViewBindings.findChildViewById(rootView, id);
      if (buttonBrowser == null) {
        break missingId;
      }

      id = R.id.buttonMaps;
      ImageButton buttonMaps = ViewBindings.findChildViewById(rootView, id);
      if (buttonMaps == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      ImageButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonStreetView;
      ImageButton buttonStreetView = ViewBindings.findChildViewById(rootView, id);
      if (buttonStreetView == null) {
        break missingId;
      }

      // The field is icHdi while the id is ic_hdi; the snake-case ids below map to camel-case
      // fields the same way.
      id = R.id.ic_hdi;
      ImageView icHdi = ViewBindings.findChildViewById(rootView, id);
      if (icHdi == null) {
        break missingId;
      }

      // The root itself serves as mainContent, so it needs no lookup. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout mainContent = (LinearLayout) rootView;

      // bind only finds the MapView and calls none of its lifecycle methods, which the Maps SDK
      // requires its host to forward.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.p2000_address;
      TextView p2000Address = ViewBindings.findChildViewById(rootView, id);
      if (p2000Address == null) {
        break missingId;
      }

      id = R.id.p2000_dienst;
      TextView p2000Dienst = ViewBindings.findChildViewById(rootView, id);
      if (p2000Dienst == null) {
        break missingId;
      }

      id = R.id.p2000_distance;
      TextView p2000Distance = ViewBindings.findChildViewById(rootView, id);
      if (p2000Distance == null) {
        break missingId;
      }

      id = R.id.p2000_original_message;
      TextView p2000OriginalMessage = ViewBindings.findChildViewById(rootView, id);
      if (p2000OriginalMessage == null) {
        break missingId;
      }

      // p2000_prio is looked up between p2000_original_message and p2000_stripped_message,
      // following the alphabetical order of the field names.
      id = R.id.p2000_prio;
      TextView p2000Prio = ViewBindings.findChildViewById(rootView, id);
      if (p2000Prio == null) {
        break missingId;
      }

      id = R.id.p2000_stripped_message;
      TextView p2000StrippedMessage = ViewBindings.findChildViewById(rootView, id);
      if (p2000StrippedMessage == null) {
        break missingId;
      }

      id = R.id.p2000_time;
      TextView p2000Time = ViewBindings.findChildViewById(rootView, id);
      if (p2000Time == null) {
        break missingId;
      }

      // Both table rows are required, so a layout that drops a row, rather than only hiding it,
      // fails bind here.
      id = R.id.table_row_capcodes;
      TableRow tableRowCapcodes = ViewBindings.findChildViewById(rootView, id);
      if (tableRowCapcodes == null) {
        break missingId;
      }

      id = R.id.table_row_voertuigen;
      TableRow tableRowVoertuigen = ViewBindings.findChildViewById(rootView, id);
      if (tableRowVoertuigen == null) {
        break missingId;
      }

      // Checked after the table rows, so if tableRowVoertuigen and toolbar were both absent, only
      // table_row_voertuigen would be named.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Found anywhere below the root, so moving this text in or out of a table row does not
      // affect bind.
      id = R.id.txtDetailCapcodes;
      TextView txtDetailCapcodes = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailCapcodes == null) {
        break missingId;
      }

      id = R.id.txtDetailVoertuigen;
      TextView txtDetailVoertuigen = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailVoertuigen == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor below requires all twenty lookups to have succeeded.
      id = R.id.warning_no_street;
      TextView warningNoStreet = ViewBindings.findChildViewById(rootView, id);
      if (warningNoStreet == null) {
        break missingId;
      }

      // The root is cast again for rootView while mainContent is the earlier cast of the same
      // object, so both fields are identical references.
      return new ActivityP2000DetailBinding((LinearLayout) rootView, adViewPlaceholder,
          buttonBrowser, buttonMaps, buttonShare, buttonStreetView, icHdi, mainContent, mapView,
          p2000Address, p2000Dienst, p2000Distance, p2000OriginalMessage, p2000Prio,
          p2000StrippedMessage, p2000Time, tableRowCapcodes, tableRowVoertuigen, toolbar,
          txtDetailCapcodes, txtDetailVoertuigen, warningNoStreet);
    }
    // id still holds the failed lookup, so a missing p2000_time yields a message ending in
    // nl.nl112.android:id/p2000_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
