/*
 * Lets the user pick an event date range from a bottom sheet and publish it with a local
 * broadcast. newInstance puts the starting dates into the arguments, and onCreate reads them back.
 * The From and To buttons set isStart and open a single DatePickerDialog that calls back into this
 * fragment. onDateSet writes the chosen day into the start or end field, and updateUI refreshes
 * both button labels. OK broadcasts both values, either of which may be null, and Cancel closes
 * the sheet without sending anything.
 */
package dk.oblarel.geoguide.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.utilities.StringConstants
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EventsDateFilterDialog : BottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {
    companion object {
        @JvmStatic
        fun newInstance(start: Date?, end: Date?): EventsDateFilterDialog {
            val dialog = EventsDateFilterDialog()
            val args = Bundle()
            args.putSerializable("start", start)
            args.putSerializable("end", end)
            dialog.arguments = args
            return dialog
        }
    }

    var disposables = CompositeDisposable()
    var startDate: Date? = null
    var endDate: Date? = null

    /**
     * One callback, onDateSet, serves both pickers, so this flag records which button opened the
     * picker.
     */
    var isStart: Boolean = false

    /*
        region LIFECYCLE
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments

        if (args != null) {
            // The safe cast gives null for a missing entry or a value that is not a Date.
            startDate = args.getSerializable("start") as? Date
            endDate = args.getSerializable("end") as? Date
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        val behavior = dialog.behavior
        // The sheet opens fully expanded instead of starting in a collapsed state.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_events_date_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // Only the local fields are cleared; receivers hear of the change only when OK is pressed.
        requireView().findViewById<TextView>(R.id.btnResetFilter).setOnClickListener {
            startDate = null
            endDate = null
            updateUI()
        }

        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            val intent = Intent(StringConstants.EventsDateRangeFilter)
            // A nullable Date resolves to the Serializable overload, so an unset bound reaches
            // receivers as a null extra.
            intent.putExtra("start", startDate)
            intent.putExtra("end", endDate)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnFrom).setOnClickListener {
            isStart = true
            showPicker(startDate)
        }

        requireView().findViewById<MaterialButton>(R.id.btnTo).setOnClickListener {
            isStart = false
            showPicker(endDate)
        }

        // Fills the labels from the dates read in onCreate.
        updateUI()
    }

    // endregion
    private fun showPicker(date: Date?) {
        // With no date set, the picker opens on today's date.
        val selected = date ?: Date(System.currentTimeMillis())
        val cal = Calendar.getInstance()
        cal.time = selected

        // Calendar.MONTH is zero-based, and so is the month parameter of DatePickerDialog, so the
        // value passes through unchanged.
        val picker = DatePickerDialog(
            requireContext(),
            this,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )

        picker.show()
    }

    private fun updateUI() {
        // Day-first format with dots and two-digit day and month; a null date shows the "choose"
        // text instead.
        val format = SimpleDateFormat("dd.MM.yyyy")

        val startDateButton = requireView().findViewById<MaterialButton>(R.id.btnFrom)
        startDateButton.text =
            if (startDate == null) getString(R.string.choose) else format.format(
                startDate!!
            )

        val endDateButton = requireView().findViewById<MaterialButton>(R.id.btnTo)
        endDateButton.text = if (endDate == null) getString(R.string.choose) else format.format(
            endDate!!
        )
    }


    /**
     * cal.set(year, month, day) keeps the current time of day, so the next four lines zero it;
     * without them, picking a day at 14:37 would store 14:37 on that day rather than local
     * midnight.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()

        cal.set(year, month, dayOfMonth)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        // The date is written into the field that matches the button that opened the picker.
        if (isStart) startDate = cal.time else endDate = cal.time
        updateUI()
    }
}
