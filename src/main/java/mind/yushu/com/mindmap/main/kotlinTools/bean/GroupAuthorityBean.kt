/*
 * Holds one group's permission and joining settings as a mutable Serializable data class.
 * Permissions are stored as Int values, while on-off options are Booleans.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

/**
 * Equality, hashCode and copy() cover all fourteen fields, but a copy shares the same
 * mbeansOptions list.
 */
data class GroupAuthorityBean(
//创建权限
        var allowCreating: Int,
//        组主题编辑权限
        var allowEditing: Int,
//        主题删除权限
        var allowDeleting: Int,
//        评论权限
        var allowComment: Int,

//        保存为PDF和图片
        var allowSaveImagePDF: Int,
//        启动组添加水印功能
        var groupWaterMark: Boolean,
        //新建思维导图权限
        var allowSave: Int,
        // 分享到脆片
        var allowShareToCrisps: Boolean,
        //允许邀请新成员
        var allowInviting: Boolean,
        //该群组可被搜索
        var canBeSearched: Boolean,
        var needVerification: Boolean,
        var isPublic: Boolean,
        //加入条件
        var mbeansRequired: Float,
        //加入条件对应的option
        var mbeansOptions: ArrayList<Float>
) : Serializable
