/*
 * Pairs a stored image file's id with the URL used to show it.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 图片（id + 访问地址）
 */
@Data
@ApiModel
public class NormalImagesDto {

    @ApiModelProperty("OSS文件id")
    private Long id;

    @ApiModelProperty("图片地址")
    private String url;
}
