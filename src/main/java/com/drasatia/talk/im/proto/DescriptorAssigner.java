/*
 * Binds the message types of one built protobuf file to static fields of ImProto, so generated
 * message code can reach its descriptor and reflection table without looking either up again. The
 * protobuf runtime hands the finished FileDescriptor to assignDescriptors, which stores it and
 * then walks the file's top-level message types by position. For each position it keeps the
 * Descriptor and creates a FieldAccessorTable from a fixed list of camel-case field names. All
 * shared state lives in ImProto's static fields, so any reader of messageDescriptorN or
 * messageTableN depends on this callback having finished first.
 */
package com.drasatia.talk.im.proto;

/**
 * Implements the InternalDescriptorAssigner callback. Its one method returns nothing useful and
 * does all its work by writing the static descriptor and table fields of ImProto.
 */
final class DescriptorAssigner implements com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner {

    // Stores the file descriptor, then resolves each message type and builds its field accessor table.
    @Override
    public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
        // The root is stored before any message type is read, because every later statement
        // reaches the types through ImProto.getDescriptor() rather than through the root
        // parameter. Moving this assignment below the first block would make that block read the
        // descriptor before the root was recorded here.
        com.drasatia.talk.im.proto.ImProto.descriptor = root;
        // Each block follows one pattern. messageDescriptorN is read from position N of
        // getMessageTypes(), and then messageTableN is built from that descriptor on the very next
        // statement. Positions run without gaps from 0 to 56, 57 blocks in all. If a statement
        // throws part way, the fields assigned before it stay set and the later ones keep whatever
        // they held before.
        com.drasatia.talk.im.proto.ImProto.messageDescriptor0 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(0);
        // A FieldAccessorTable pairs the descriptor's fields, in declaration order, with the names
        // in the array. The generated getter, setter and has-methods are found by reflection from
        // these names only later, when the table is initialized against the message and builder
        // classes. A wrong name therefore passes here and fails at first reflective use. Here
        // field 0 pairs with "Sid" and field 5 with "OffMsgType", six names in all.
        com.drasatia.talk.im.proto.ImProto.messageTable0 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor0,
                new String[]{"Sid", "Cid", "CseqNo", "SseqNo", "ReqTime", "OffMsgType",});
        // getMessageTypes() lists only the file's top-level messages, so index 1 counts top-level
        // declarations, and nested message types never shift the positions used below.
        com.drasatia.talk.im.proto.ImProto.messageDescriptor1 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(1);
        // Tables 1 and 3 carry the identical pair "Header", "Body" but are built from different
        // descriptors. Each message type therefore gets its own table, and one cannot stand in for
        // the other.
        com.drasatia.talk.im.proto.ImProto.messageTable1 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor1,
                new String[]{"Header", "Body",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor2 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(2);
        // Table 2 shares five names with table 0 and adds "Code", but position 4 differs,
        // "RespTime" against "ReqTime". Because pairing is by position, inserting "Code" anywhere
        // but between "RespTime" and "OffMsgType" would shift the last name onto the wrong field.
        com.drasatia.talk.im.proto.ImProto.messageTable2 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor2,
                new String[]{"Sid", "Cid", "CseqNo", "SseqNo", "RespTime", "Code", "OffMsgType",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor3 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(3);
        com.drasatia.talk.im.proto.ImProto.messageTable3 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor3,
                new String[]{"Header", "Body",});
        // List.get throws IndexOutOfBoundsException once the index reaches the number of top-level
        // message types. A file with, say, only 40 of them would stop at get(40), with fields 0 to
        // 39 set and the rest as they were.
        com.drasatia.talk.im.proto.ImProto.messageDescriptor4 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(4);
        // Three names give three pairings: field 0 to "ErrorCode", field 1 to "ErrorMsg", field 2
        // to "Detail".
        com.drasatia.talk.im.proto.ImProto.messageTable4 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor4,
                new String[]{"ErrorCode", "ErrorMsg", "Detail",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor5 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(5);
        // The trailing comma inside the initializer is legal Java and adds no element, so this
        // array holds exactly one name, "Device".
        com.drasatia.talk.im.proto.ImProto.messageTable5 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor5,
                new String[]{"Device",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor6 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(6);
        // "Device" appears again here, but at position 3 of four. The lookup for table 6 uses the
        // fourth field of descriptor 6 and is independent of table 5's single entry.
        com.drasatia.talk.im.proto.ImProto.messageTable6 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor6,
                new String[]{"AccessToken", "UserType", "UserIdentity", "Device",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor7 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(7);
        // Table 7 has the longest list in this method, twenty names. Descriptor 7's field 0 goes
        // with "From" and field 19 with "ChatRoomHongbao", and every name between keeps its place
        // in the same order.
        com.drasatia.talk.im.proto.ImProto.messageTable7 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor7,
                new String[]{"From", "To", "GroupType", "MsgType", "Length", "Url", "Content", "Extra", "MessageId", "MessageOn", "ImageId", "MsgSubType", "Status", "Present", "Hongbao", "Decoration", "Unsupported", "UserRelationRequest", "ChatRoomInvite", "ChatRoomHongbao",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor8 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(8);
        com.drasatia.talk.im.proto.ImProto.messageTable8 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor8,
                new String[]{"UserId", "MessageId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor9 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(9);
        // Table 9 holds seventeen names, the second-longest list. Inserting a field into the
        // middle of this message means inserting its name at the same position here, or every
        // later pairing moves by one.
        com.drasatia.talk.im.proto.ImProto.messageTable9 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor9,
                new String[]{"UserId", "RlVoipAccount", "NickName", "Gender", "Description", "Birthday", "Age", "Horoscope", "HeaderThumb", "ChargeRate", "Remark", "HasRecord", "Tags", "DescriptionEdited", "Status", "Member", "JuziId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor10 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(10);
        // The names are matched against generated method names exactly as written, letter case
        // included. A name here cannot change unless the corresponding accessor changes with it.
        com.drasatia.talk.im.proto.ImProto.messageTable10 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor10,
                new String[]{"UserId", "FriendsListTpye",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor11 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(11);
        com.drasatia.talk.im.proto.ImProto.messageTable11 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor11,
                new String[]{"UserBasic", "OnlineTime",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor12 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(12);
        // A message whose only field is "Friends" still needs a full table, since reflective
        // access to that message goes through this table and not through the enclosing one.
        com.drasatia.talk.im.proto.ImProto.messageTable12 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor12,
                new String[]{"Friends",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor13 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(13);
        // Tables 13 and 15 use the same two names, "UserBasic" then "Version", while table 14
        // between them swaps the first for "UserId". Each table is bound to its own descriptor
        // index, so the shared names do not link them.
        com.drasatia.talk.im.proto.ImProto.messageTable13 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor13,
                new String[]{"UserBasic", "Version",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor14 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(14);
        com.drasatia.talk.im.proto.ImProto.messageTable14 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor14,
                new String[]{"UserId", "Version",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor15 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(15);
        com.drasatia.talk.im.proto.ImProto.messageTable15 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor15,
                new String[]{"UserBasic", "Version",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor16 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(16);
        // Six names are paired in order with descriptor 16's six fields, from "HongbaoId" at 0 to
        // "Status" at 5. They must match the generated accessors as spelled, including "Amout".
        com.drasatia.talk.im.proto.ImProto.messageTable16 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor16,
                new String[]{"HongbaoId", "FromUserId", "ToUserId", "Content", "Amout", "Status",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor17 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(17);
        com.drasatia.talk.im.proto.ImProto.messageTable17 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor17,
                new String[]{"DailyStatusKey", "UserId", "Content", "AddCommonImgReq",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor18 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(18);
        // "DailyStatusModel" and "Offset" are only names here. Whatever types those fields have
        // comes from descriptor 18, not from this table.
        com.drasatia.talk.im.proto.ImProto.messageTable18 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor18,
                new String[]{"DailyStatusModel", "Offset",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor19 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(19);
        com.drasatia.talk.im.proto.ImProto.messageTable19 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor19,
                new String[]{"DailyStatusId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor20 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(20);
        com.drasatia.talk.im.proto.ImProto.messageTable20 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor20,
                new String[]{"DailyStatusId", "ToDailyStatusCommentId", "ToDailyStatusCommentUserId", "Content",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor21 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(21);
        com.drasatia.talk.im.proto.ImProto.messageTable21 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor21,
                new String[]{"DailyStatusCommentModel",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor22 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(22);
        com.drasatia.talk.im.proto.ImProto.messageTable22 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor22,
                new String[]{"DailyStatusCommentId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor23 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(23);
        // Table 23 pairs eight names, with "Version" last at position 7, so descriptor 23 is
        // expected to declare its fields in this order.
        com.drasatia.talk.im.proto.ImProto.messageTable23 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor23,
                new String[]{"DailyStatusId", "UserId", "CommonImg", "DailyStatusKey", "Content", "CreatedOn", "Status", "Version",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor24 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(24);
        com.drasatia.talk.im.proto.ImProto.messageTable24 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor24,
                new String[]{"IsSuccess",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor25 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(25);
        // Tables 24 and 25 both hold the single name "IsSuccess". The two descriptors remain
        // separate entries at positions 24 and 25, each with its own table.
        com.drasatia.talk.im.proto.ImProto.messageTable25 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor25,
                new String[]{"IsSuccess",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor26 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(26);
        com.drasatia.talk.im.proto.ImProto.messageTable26 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor26,
                new String[]{"DailyStatusCommentId", "DailyStatusId", "CommentUserFrom", "ToDailyStatusCommentId", "ToDailyStatusCommentUserId", "Content", "CreatedOn",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor27 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(27);
        // Tables 27 and 28 share "CommonImgKey", "Format", "Width" and "Height" at different
        // positions, 4 to 7 here and 0, 2, 3, 4 in the next table. The lists cannot be copied
        // between them.
        com.drasatia.talk.im.proto.ImProto.messageTable27 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor27,
                new String[]{"CommonImgId", "Thumb", "Normal", "High", "CommonImgKey", "Format", "Width", "Height",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor28 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(28);
        com.drasatia.talk.im.proto.ImProto.messageTable28 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor28,
                new String[]{"CommonImgKey", "Url", "Format", "Width", "Height",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor29 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(29);
        // Positions 29 through 32 form a run of one-field tables, each keyed by a different
        // identifier name.
        com.drasatia.talk.im.proto.ImProto.messageTable29 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor29,
                new String[]{"UserId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor30 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(30);
        com.drasatia.talk.im.proto.ImProto.messageTable30 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor30,
                new String[]{"DailyStatusId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor31 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(31);
        com.drasatia.talk.im.proto.ImProto.messageTable31 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor31,
                new String[]{"DailyStatusCommentId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor32 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(32);
        com.drasatia.talk.im.proto.ImProto.messageTable32 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor32,
                new String[]{"FromUserId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor33 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(33);
        com.drasatia.talk.im.proto.ImProto.messageTable33 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor33,
                new String[]{"UserId", "UserName", "CreatedOn", "PraiseCount", "DailyStatusKey", "DailyStatusId", "UserHeadPic",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor34 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(34);
        com.drasatia.talk.im.proto.ImProto.messageTable34 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor34,
                new String[]{"VoiceValue", "Level", "LevelName", "FriendsRequestCount", "MaxRecordingSession",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor35 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(35);
        com.drasatia.talk.im.proto.ImProto.messageTable35 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor35,
                new String[]{"UserId", "DeviceId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor36 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(36);
        // Table 36 holds fifteen names. "ToUserId" sits at position 13, after
        // "PresentDynamicEffect", not beside "FromUserId" at 8. The order follows the descriptor's
        // fields, not any grouping of the names.
        com.drasatia.talk.im.proto.ImProto.messageTable36 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor36,
                new String[]{"PresentConfigId", "PresentKey", "Vip", "PresentName", "VoiceValue", "Effect", "PresentThumb", "Amount", "FromUserId", "Count", "PrivateGive", "DecorationEffectModel", "PresentDynamicEffect", "ToUserId", "VisibleType",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor37 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(37);
        com.drasatia.talk.im.proto.ImProto.messageTable37 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor37,
                new String[]{"FromUserId", "Guid",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor38 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(38);
        com.drasatia.talk.im.proto.ImProto.messageTable38 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor38,
                new String[]{"Truth", "Time", "Toast",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor39 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(39);
        com.drasatia.talk.im.proto.ImProto.messageTable39 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor39,
                new String[]{"RequestedFrom", "NickName", "Comment", "RequestedOn",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor40 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(40);
        com.drasatia.talk.im.proto.ImProto.messageTable40 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor40,
                new String[]{"FromUserId", "ToUserId", "Content", "Type", "MaxAmount", "ChatRoomsId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor41 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(41);
        // A single-element array again: descriptor 41 pairs its one field with "Loudspeaker".
        com.drasatia.talk.im.proto.ImProto.messageTable41 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor41,
                new String[]{"Loudspeaker",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor42 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(42);
        com.drasatia.talk.im.proto.ImProto.messageTable42 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor42,
                new String[]{"DailyStatusId", "DailyStatusKey", "Status",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor43 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(43);
        com.drasatia.talk.im.proto.ImProto.messageTable43 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor43,
                new String[]{"DailyStatusUpdateModel",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor44 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(44);
        com.drasatia.talk.im.proto.ImProto.messageTable44 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor44,
                new String[]{"DecorationConfigId", "DecorationKey", "DecorationName", "DecorationThumb", "UsageTip", "ExpirationTimeDescription", "Count", "ToUserId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor45 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(45);
        // Table 45 pairs six names, starting with "DecorationName", which also appears at position
        // 2 of table 44. The two descriptors are unrelated entries at different indices.
        com.drasatia.talk.im.proto.ImProto.messageTable45 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor45,
                new String[]{"DecorationName", "GradeType", "DecorationType", "DecorationTypeName", "GoodsNum", "Day",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor46 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(46);
        com.drasatia.talk.im.proto.ImProto.messageTable46 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor46,
                new String[]{"MessageId",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor47 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(47);
        com.drasatia.talk.im.proto.ImProto.messageTable47 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor47,
                new String[]{"PrivateMessage",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor48 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(48);
        // Five names map to descriptor 48's five fields in order, "UserRelationRequestId" first
        // and "Status" last.
        com.drasatia.talk.im.proto.ImProto.messageTable48 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor48,
                new String[]{"UserRelationRequestId", "FromUserId", "ToUserId", "RelationType", "Status",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor49 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(49);
        com.drasatia.talk.im.proto.ImProto.messageTable49 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor49,
                new String[]{"UserId", "UserName", "HeaderThumb", "VoiceValueLevel", "Vip", "HeadwearImage",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor50 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(50);
        // The fourth name, "ChatRoomMembersModel", is the last pairing for descriptor 50. A field
        // appended to that message needs its name appended after it.
        com.drasatia.talk.im.proto.ImProto.messageTable50 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor50,
                new String[]{"ChatRoomId", "UserCount", "ChatUserType", "ChatRoomMembersModel",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor51 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(51);
        com.drasatia.talk.im.proto.ImProto.messageTable51 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor51,
                new String[]{"ChatRoomId", "MessageType", "Content",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor52 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(52);
        com.drasatia.talk.im.proto.ImProto.messageTable52 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor52,
                new String[]{"FromUserId", "ToUserId", "ChatRoomId", "ChatRoomNum", "ChatRoomName", "Content",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor53 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(53);
        // Table 53 carries "Offset", "LoadMore" and "Count" at positions 2 to 4, after "UserId"
        // and "ChatRoomId".
        com.drasatia.talk.im.proto.ImProto.messageTable53 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor53,
                new String[]{"UserId", "ChatRoomId", "Offset", "LoadMore", "Count",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor54 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(54);
        com.drasatia.talk.im.proto.ImProto.messageTable54 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor54,
                new String[]{"ChatRoomMessages",});
        com.drasatia.talk.im.proto.ImProto.messageDescriptor55 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(55);
        // Descriptor 55 spells its amount field "Amount", while table 16 uses "Amout". Each name
        // has to match its own message's generated accessor, not the other's.
        com.drasatia.talk.im.proto.ImProto.messageTable55 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor55,
                new String[]{"HongbaoId", "UserId", "ChatRoomId", "Amount", "Count", "IsClaim",});
        // This is the last index used. Any further position in getMessageTypes() is left without a
        // descriptor field or a table here.
        com.drasatia.talk.im.proto.ImProto.messageDescriptor56 = com.drasatia.talk.im.proto.ImProto.getDescriptor().getMessageTypes().get(56);
        // The final table pairs "Offset" then "PrivateMessage". Table 47 also uses
        // "PrivateMessage", as its only name at position 0.
        com.drasatia.talk.im.proto.ImProto.messageTable56 = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                com.drasatia.talk.im.proto.ImProto.messageDescriptor56,
                new String[]{"Offset", "PrivateMessage",});
        // Returning null tells the protobuf runtime there is no ExtensionRegistry, so the file
        // descriptor is used as built and is not parsed again to resolve extensions in its
        // options.
        return null;
    }
}
