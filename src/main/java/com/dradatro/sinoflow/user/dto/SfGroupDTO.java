package com.dradatro.sinoflow.user.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * A group as the user side sees it. The tree uses it only as a parameter type
 * (SfFlowfileStoreModel), so it has no properties.
 */
public class SfGroupDTO
extends CheckBoxDTO {
}
