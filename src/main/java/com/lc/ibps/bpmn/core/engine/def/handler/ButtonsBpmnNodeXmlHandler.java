/*
 * Stores a node's buttons as a bpm:buttons element merged under the name "buttons". genNewXml
 * loads the stored XML and delegates to genNewXmlByBpmnXml, which builds the element from the list
 * and merges it.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 按钮xml处理器。
 * 
 */
@Service
public class ButtonsBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<Button>> {

	public ButtonsBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<Button> buttons) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, buttons);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<Button> buttons) {
		String buttonsXml = buildButtonsXml(buttons);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, buttonsXml, nodeId, "buttons");
		return bpmnNewXml;
	}

	/**
	 * 组建按钮XML。
	 *<pre> 
	 * <bpm:buttons>
		 <bpm:button alias="approve" name="审批">
		 </bpm:button>
		 <bpm:button alias="reject" name="打回">
		 </bpm:button>
		 <bpm:button alias="agree" name="同意">
		 </bpm:button>
		 <bpm:button alias="abandon" name="弃权">
		 </bpm:button>
	 </bpm:buttons >
	 *</pre>
	 * @param buttons
	 * @return
	 */
	private String buildButtonsXml(List<Button> buttons) {
		String buttonsXml = "";
		// A null or empty list gives "", so the merge receives no button content.
		if (BeanUtils.isEmpty(buttons)) {
			return buttonsXml;
		}
		try {
			XMLBuilder btnsBuilder = XMLBuilder.create("bpm:buttons");
			//<buttons">
			btnsBuilder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			// Each button becomes one bpm:button child, taken in list order.
			int size = buttons.size();
			for (int i = 0; i < size; i++) {
				Button button = buttons.get(i);
				//<bpm:button">
				XMLBuilder btnBuilder = btnsBuilder.e("bpm:button");
				btnBuilder.a("name", button.getName()).a("alias", button.getAlias());
				// A script element is written only when its text is non-empty. d() stores the text
				// as CDATA, so characters such as < or & in a script are kept verbatim.
				if(BeanUtils.isNotEmpty(button.getBeforeScript())){
					btnBuilder.e("bpm:beforeScript").d(button.getBeforeScript());
				}
				if(BeanUtils.isNotEmpty(button.getAfterScript())){
					btnBuilder.e("bpm:afterScript").d(button.getAfterScript());
				}
				//</button>
				btnsBuilder.up();
			}
			// For example, a button named "审批" with alias "approve" and no scripts becomes a
			// bpm:button with just those two attributes.
			buttonsXml = btnsBuilder.asString();
		} catch (Exception e) {
			// On failure the error is logged and the "" start value is returned.
			logger.error(e.getMessage(), e);
		}
		return buttonsXml;
	}
}
