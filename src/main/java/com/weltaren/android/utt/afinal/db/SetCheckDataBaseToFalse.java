/*
 * Clears the check-database flag on the library's table metadata for entity classes, either for
 * all of them at once or for one class. All walks a fixed list of sixteen classes, so an entity
 * stored through FinalDb that should be covered has to be added there by hand.
 * ClassroomChatMsgEntityTable calls One right before saving whenever TableTools reports that
 * entity's table missing.
 */
package com.weltaren.android.utt.afinal.db;

import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategory;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;

import net.tsz.afinal.db.table.TableInfo;

public class SetCheckDataBaseToFalse {
	
	/**
	 * Each call fetches that class's TableInfo and sets its flag on its own, so the order of the
	 * sixteen lines does not matter.
	 */
	public static void All(){
		TableInfo.get(SortModel02.class).setCheckDatabese(false);
		TableInfo.get(MyCollectEntity.class).setCheckDatabese(false);
		TableInfo.get(ChatMsgEntity02.class).setCheckDatabese(false);
		TableInfo.get(ClassroomChatMsgEntity03.class).setCheckDatabese(false);
		TableInfo.get(SchoolmateChatBeen02.class).setCheckDatabese(false);
		TableInfo.get(EnglishCornerMsgEntity02.class).setCheckDatabese(false);
		TableInfo.get(EnglishCornerEntity.class).setCheckDatabese(false);
		TableInfo.get(Teacher.class).setCheckDatabese(false);
		TableInfo.get(ClassroomChatBean03.class).setCheckDatabese(false);
		TableInfo.get(CollectionEntity.class).setCheckDatabese(false);
		TableInfo.get(PocketTranslationcircleBean.class).setCheckDatabese(false);
		TableInfo.get(LearningFocusEntity02.class).setCheckDatabese(false);
		TableInfo.get(MyQuestionsEntity.class).setCheckDatabese(false);
		TableInfo.get(CollectQuestionsEntity.class).setCheckDatabese(false);
		TableInfo.get(StaticClassCategory.class).setCheckDatabese(false);
		TableInfo.get(StaticClassCategoryChild.class).setCheckDatabese(false);
	}
	
	/**
	 * Takes a raw Class so any entity type can be passed; only that one class's metadata is
	 * changed.
	 */
	public static void One(Class clazz){
		TableInfo.get(clazz).setCheckDatabese(false);
	}
	
}
