/*
 * Shows the devices bound to the account and lets the user remove other devices from it. The
 * bound-machine list comes in through the launching intent. The entry whose id equals this
 * device's UUID is shown in the header views and then taken out of the list. The rest go to a
 * RecyclerView adapter whose remove control sends a removal request. The row is dropped locally
 * once the request reports success.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_account_security_devices.*
import kotlinx.android.synthetic.main.item_account_security_devices.view.*
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.util.setTagClick
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.BoundMachinesResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.MachineResponse

@ActivityConfig(immersive = true, layoutId = R.layout.activity_account_security_devices, showTtitleBar = true, titleName = R.string
		.Logged_in_device, viewScroll = true)
class AccountSecurityDeviceActivity : KtBaseActivity() {
	private lateinit var adapter: DeviceListAdapter
	private lateinit var boundMachines: BoundMachinesResponse
	private lateinit var currentDeviceId: String
	private lateinit var currentMachine: MachineResponse

	override fun onViewReady() {
		// The launching intent must carry this extra; the cast throws if it is missing or of
		// another type.
		boundMachines = intent.getSerializableExtra(IntentKeys.dataKey) as BoundMachinesResponse
		currentDeviceId = getCurrentDeviceUuid()

		adapter = DeviceListAdapter(recycle_view)

		// Every match overwrites the header, so with duplicate ids the last match wins.
		boundMachines.machines.forEach {
			if (it.id == currentDeviceId) {
				currentMachine = it
				iv_os_type.setBackgroundResource(it.deviceImageRes)
				tv_os_name.text = it.deviceTypeName
			}
		}

		// If no bound machine matched this device, currentMachine stays uninitialised and reading
		// it would throw, hence the check; the removal runs after the loop rather than during
		// iteration.
		if (::currentMachine.isInitialized) boundMachines.machines.remove(currentMachine)
		adapter.setNewData(boundMachines.machines)
	}

	/**
	 * The adapter attaches itself to the given RecyclerView with a vertical layout, so building it
	 * is all the wiring needed.
	 */
	inner class DeviceListAdapter(recyclerView: RecyclerView) : BaseQuickAdapter<MachineResponse,
			BaseViewHolder>(R.layout.item_account_security_devices, emptyList<MachineResponse>().toMutableList()) {
		init {
			val layoutManager = LinearLayoutManager(recyclerView.context)
			layoutManager.orientation = LinearLayoutManager.VERTICAL
			recyclerView.layoutManager = layoutManager
			recyclerView.adapter = this
		}

		override fun convert(helper: BaseViewHolder, item: MachineResponse) {
			helper.itemView.run {
				this.iv_os_type_item.setBackgroundResource(item.deviceImageRes)
				this.tv_os_name_item.text = item.deviceTypeName

				// This is a second guard: a row for the current device is collapsed and its remove
				// control hidden, even if it reaches the adapter.
				if (item.id == currentDeviceId) {
					this.visibility = View.GONE
					tv_remove_item.visibility = View.GONE
				} else {
					this.tv_remove_item.visibility = View.VISIBLE
					this.visibility = View.VISIBLE
				}
			}

			helper.itemView.click_remove_item.setTagClick(item) { _, tag ->
				run {
					// The current device can never be removed from here, even if its row were
					// clicked.
					if (tag.id == currentDeviceId) {
						return@setTagClick
					}

					val removeMachine = ApiUrls.removeMachine(tag.id).showProgressDialog(true, context).showErrorToast(true)

					removeMachine.build<String>(object : KHttp.Listen<String?>() {
						override fun onResponse(response: String?) {
							if (0.isSuccess()) {
								this@AccountSecurityDeviceActivity.adapter.remove(tag)
							}
						}

						// An error callback whose code still passes isSuccess is also treated as a
						// completed removal.
						override fun onError(code: Int, response: String?) {
							if (code.isSuccess()) {
								this@AccountSecurityDeviceActivity.adapter.remove(tag)
							}
						}
					})
				}
			}
		}
	}

	/**
	 * The same UUID is compared against each machine id, both in the header match and in every
	 * row.
	 */
	fun getCurrentDeviceUuid(): String = AndroidDeviceUuidGenerator.get().getDeviceUuid()

	override fun onClick(v: View?) {}
}
